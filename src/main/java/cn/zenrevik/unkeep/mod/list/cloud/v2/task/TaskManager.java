/*
 * Contract for a cloud task queue: add, start, refresh, idle check, release.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cloudtask.CloudTask;

public interface TaskManager {

  boolean addTask(CloudTask cloudTask);

  boolean isIdle();

  void refresh();

  void release();

  void start();
}
