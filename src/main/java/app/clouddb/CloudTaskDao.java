/*
 * Declares per-user storage of cloud tasks: listing, inserting, deleting by row id, and renaming
 * or relinking rows found by name.
 */
package app.clouddb;

import java.util.List;

import cloudtask.CloudTask;

public interface CloudTaskDao {

    public List<CloudTask> queryTasks(long uid);

    public int deleteTask(long taskId);

    public int updateCloudId(long uid, long cloudId, String name);

    public long insertTask(long uid, CloudTask task);

    public int updateName(long uid, String name, String newName);
}
