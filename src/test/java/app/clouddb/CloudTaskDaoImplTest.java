package app.clouddb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


import java.util.List;

import android.database.sqlite.SQLiteDatabase;

import cloudtask.CloudTask;
import cn.zenrevik.base.db.DatabaseManager;

/**
 * The cloud task queue in table_cloud_task: a stored task comes back with its row id, operation,
 * list and songs, per user, and is deleted by its row id alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTaskDaoImplTest {

    private static CloudTask task(int type, long listId, String name, Long... rids) {
        CloudTask task = new CloudTask();
        task.type = type;
        task.listId = listId;
        task.listName = name;
        task.setMusicIds(rids);
        return task;
    }

    @Test
    public void storedTasksComeBackPerUserAndAreDeletedById() {
        CloudTaskDao dao = new CloudTaskDaoImpl();
        long first = dao.insertTask(7, task(3, 55, "Road", 11L, 12L));
        long second = dao.insertTask(7, task(1, 0, "New"));
        dao.insertTask(8, task(2, 66, "Other"));
        assertTrue(first > 0 && second > first);

        List<CloudTask> tasks = dao.queryTasks(7);
        assertEquals(2, tasks.size());
        CloudTask add = tasks.get(0);
        assertEquals(first, add.id);
        assertEquals(3, add.type);
        assertEquals(55, add.listId);
        assertEquals("Road", add.listName);
        assertArrayEquals(new long[]{11, 12}, add.musicIds);

        assertEquals(1, dao.deleteTask(first));
        assertEquals(1, dao.queryTasks(7).size());
        assertEquals(second, dao.queryTasks(7).get(0).id);
        assertEquals(1, dao.updateCloudId(7, 77, "New"));
        assertEquals(77, dao.queryTasks(7).get(0).listId);
        assertNull("a user with no tasks", dao.queryTasks(9));
    }

    @Test
    public void deleteWithoutADatabaseReportsAFailure() {
        // The database manager holds no database when opening it failed; the other calls then
        // answer a failure value, and so does a delete.
        CloudTaskDao dao = new CloudTaskDaoImpl();
        long id = dao.insertTask(11, task(2, 66, "Road"));
        SQLiteDatabase open = DatabaseManager.getInstance().getDatabase();
        ReflectionHelpers.setStaticField(DatabaseManager.class, "database", null);
        try {
            assertEquals(-1, dao.deleteTask(id));
        } finally {
            ReflectionHelpers.setStaticField(DatabaseManager.class, "database", open);
        }
        assertEquals(1, dao.deleteTask(id));
    }
}
