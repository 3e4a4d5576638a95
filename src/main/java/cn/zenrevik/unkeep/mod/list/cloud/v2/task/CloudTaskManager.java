/*
 * Runs the signed-in user's cloud list tasks with one CloudTaskThread per list id, keeping each
 * task stored through CloudTaskDao until a result deletes it. Tasks reach a thread through
 * addTask, either directly or when reloadTasks replays the stored rows on start, on login, on a
 * LIST event or on a successful STATE event. Results return through onTaskResult, which deletes
 * finished rows and, once a create task yields a list id, hands that list's parked tasks to its
 * thread. When a thread's queue empties and isIdle holds, a CLOUD_SYNC toggle is sent.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.os.Build;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.clouddb.CloudTaskDao;
import app.clouddb.CloudTaskDaoImpl;
import cloudtask.CloudTask;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyMusicListListener;
import app.listener.empty.EmptyStatusListener;
import app.listener.ResultListener;
import app.listener.ToggleListener;
import app.message.MessageManager;
import event.EventType;
import listmanager.ListManagerFactory;

public class CloudTaskManager implements TaskManager, CloudTaskThread.TaskListener {
  /**
   * Taken from the current account on every addTask call, so the DB updates in onTaskResult use
   * the user of the most recent addTask.
   */
  private long userId;
  private Map<Long, CloudTaskThread> taskThreads = new HashMap<>();
  /**
   * Names of lists whose type 3 tasks were stored before the list had a cloud id; only the keys
   * are read, the -1 value never is.
   */
  private Map<String, Long> pendingNameTasks = new HashMap<>();
  private CloudTaskDao taskDb = new CloudTaskDaoImpl();
  /**
   * onResult stops every worker; onResultWithText rebuilds the workers from the current user's
   * rows when its success flag is set.
   */
  private ResultListener userInfoObserver = new EmptyStatusListener() {
    @Override
    public void onResult(boolean success, String message, int code) {
      CloudTaskManager.this.stopThreads();
    }

    @Override
    public void onResultWithText(boolean success, String message, String text) {
      LogManager.info("ITaskMgr", "IUserInfoMgrObserver_OnLogin: " + success);
      if (success) {
        CloudTaskManager.this.reloadTasks();
      }
    }
  };
  private EmptyMusicListListener listObserver = new EmptyMusicListListener() {
    @Override
    public void onEmpty() {
      LogManager.info("ITaskMgr", "IListObserver_initComplete");
      CloudTaskManager.this.reloadTasks();
    }
  };
  private EmptyFlagListener syncObserver = new EmptyFlagListener() {
    @Override
    public void setStateFlags(boolean success, boolean flag) {
      if (success) {
        CloudTaskManager.this.reloadTasks();
      }
    }
  };

  /**
   * Uses getTotal of the stored user info as the user id, or -1 when there is none, which addTask
   * treats as not logged in.
   */
  private long getCurrentUserId() {
    AppSettings userInfo = UserInfoHelper.getUserInfo();
    if (userInfo != null) {
      return userInfo.getTotal();
    }
    return -1;
  }

  /**
   * Workers are stopped and forgotten first, so addTask creates fresh threads rather than
   * appending stored rows to queues that may already hold them.
   */
  private void reloadTasks() {
    if (!UserInfoHelper.isAccountValid()) {
      LogManager.info("ITaskMgr", "用户未登录");
      return;
    }
    stopThreads();
    AppSettings userInfo = UserInfoHelper.getUserInfo();
    LogManager.info("ITaskMgr", "loadTask: " + userInfo.getTotal());
    List<CloudTask> queryTasks = this.taskDb.queryTasks(userInfo.getTotal());
    if (queryTasks != null && queryTasks.size() > 0) {
      LogManager.info("ITaskMgr", "loadTask: " + queryTasks.size());
      for (CloudTask cloudTask : queryTasks) {
        String listName = cloudTask.listName;
        long listId = cloudTask.listId;
        int type = cloudTask.type;
        String content = cloudTask.getContent();
        long taskId = cloudTask.id;
        // Rows that can never run are deleted: type 1 needs a list name, types 3 and 4 need
        // content and a positive list id, type 2 a positive list id. A type 3 row with listId 0 is
        // removed here, not queued.
        if ((type == 1 && TextUtils.isEmpty(listName)) || ((type == 3 || type == 4) && (TextUtils.isEmpty(content) || listId <= 0))
            || (type == 2 && listId <= 0)) {
          int deleteTask = this.taskDb.deleteTask(taskId);
          LogManager.info("ITaskMgr", "invalid task: " + cloudTask + " ret: " + deleteTask);
          continue;
        }
        addTask(cloudTask);
      }
    }
  }

  /**
   * Emptying the map after the quit calls makes the next addTask for any list start a new thread.
   */
  private void stopThreads() {
    synchronized (this.taskThreads) {
      if (!this.taskThreads.isEmpty()) {
        for (CloudTaskThread thread : this.taskThreads.values()) {
          if (Build.VERSION.SDK_INT >= 18) {
            thread.quitSafely();
          } else {
            thread.quit();
          }
        }
        this.taskThreads.clear();
      }
    }
  }

  /**
   * The finished worker is dropped by list id before isIdle is checked, so the last one leaving
   * triggers onToggle(true) on CLOUD_SYNC receivers.
   */
  @Override
  public void onQueueEmpty(CloudTaskThread cloudTaskThread) {
    this.taskThreads.remove(Long.valueOf(cloudTaskThread.getListId()));
    if (isIdle()) {
      MessageManager.getInstance().send(EventType.CLOUD_SYNC, new MessageManager.MessageTask<ToggleListener>() {
        @Override
        public void handle() {
          current.onToggle(true);
        }
      });
    }
  }

  /**
   * Returns false for null, no logged-in user or a failed insert, and true once the task is stored
   * and either queued or parked.
   */
  @Override
  public boolean addTask(CloudTask cloudTask) {
    LogManager.info("ITaskMgr", "addTask: " + cloudTask);
    if (cloudTask == null) {
      return false;
    }
    this.userId = getCurrentUserId();
    if (this.userId <= 0) {
      LogManager.info("ITaskMgr", "User not Login");
      return false;
    }
    // An id of 0 or less marks a task not yet stored; it takes the inserted row id so a later
    // result can delete it. Reloaded rows already have ids and skip this.
    if (cloudTask.id <= 0) {
      long insertTask = this.taskDb.insertTask(this.userId, cloudTask);
      if (insertTask <= 0) {
        LogManager.info("ITaskMgr", "[db] insert fail");
        return false;
      }
      cloudTask.id = insertTask;
      // the list has no cloud id yet; its tasks are started once the create task reports one
      if (cloudTask.type == 3 && cloudTask.listId <= 0) {
        LogManager.info("ITaskMgr", "歌单未提交到云端等待云端提交");
        this.pendingNameTasks.put(cloudTask.listName, -1L);
        return true;
      }
    }
    // Tasks are grouped by listId: two tasks for list 42 share one thread, a task for list 43 gets
    // another.
    long listId = cloudTask.listId;
    CloudTaskThread cloudTaskThread = this.taskThreads.get(Long.valueOf(listId));
    if (cloudTaskThread == null) {
      cloudTaskThread = new CloudTaskThread(listId);
      cloudTaskThread.setListener(this);
      this.taskThreads.put(Long.valueOf(listId), cloudTaskThread);
      // queued before the thread starts, or a thread that finds its queue empty quits first
      cloudTaskThread.addTask(cloudTask);
      cloudTaskThread.start();
      return true;
    }
    cloudTaskThread.addTask(cloudTask);
    return true;
  }

  @Override
  public void refresh() {
    if (isIdle()) {
      reloadTasks();
    }
  }

  /**
   * Stored tasks are replayed before the three observers are registered; release removes the same
   * registrations.
   */
  @Override
  public void start() {
    reloadTasks();
    MessageManager.getInstance().register(EventType.USER_INFO, this.userInfoObserver);
    MessageManager.getInstance().register(EventType.LIST, this.listObserver);
    MessageManager.getInstance().register(EventType.STATE, this.syncObserver);
  }

  /**
   * Code 0, code -1000 and any failure other than 1000, 2000 or a duplicate name delete the row;
   * 1000 and 2000 keep it, so a later reloadTasks queues it again.
   */
  @Override
  public void onTaskResult(CloudTask cloudTask, int code, String message) {
    LogManager.info("ITaskMgr", "onFinish " + cloudTask + " code: " + code + " message: " + message);
    if (code == -1000) {
      this.taskDb.deleteTask(cloudTask.id);
      return;
    }
    if (cloudTask == null) {
      return;
    }
    if (code == 0) {
      this.taskDb.deleteTask(cloudTask.id);
      // A successful type 1 task carries the new cloud id in listId; updateCloudId writes it for
      // that list name, and parked tasks are then read back by that id and given to the list's
      // thread, created and started when missing.
      if (cloudTask.type == 1) {
        long listId = cloudTask.listId;
        String listName = cloudTask.listName;
        this.taskDb.updateCloudId(this.userId, listId, listName);
        if (this.pendingNameTasks.containsKey(listName)) {
          LogManager.info("ITaskMgr", "name 获取id为: " + listId + " 检查是否有未提交的操作");
          this.pendingNameTasks.remove(listName);
          List<CloudTask> tasksForList = getTasksForList(listId);
          CloudTaskThread cloudTaskThread = this.taskThreads.get(Long.valueOf(listId));
          if (cloudTaskThread == null) {
            cloudTaskThread = new CloudTaskThread(listId);
            cloudTaskThread.setListener(this);
            this.taskThreads.put(Long.valueOf(listId), cloudTaskThread);
            cloudTaskThread.addAllTasks(tasksForList);
            cloudTaskThread.start();
          } else {
            cloudTaskThread.addAllTasks(tasksForList);
          }
        }
      }
    } else {
      // The server rejected the name: list "Rock" becomes "Rock[1]" locally and in the stored
      // rows, and the row stays so the create is sent again.
      if ("duplicate plname".equalsIgnoreCase(message)) {
        String oldName = cloudTask.listName;
        String newName = oldName + "[1]";
        LogManager.info("ITaskMgr", "创建歌单失败，歌单名重复，修改名称后等待下次提交");
        ListManagerFactory.getListMgr().renameList(oldName, newName);
        this.taskDb.updateName(this.userId, oldName, newName);
        return;
      }
      if (code != 1000 && code != 2000) {
        this.taskDb.deleteTask(cloudTask.id);
        LogManager.warn("ITaskMgr", "onFinish other fail " + cloudTask + " code: " + code + " message: " + message);
      }
    }
  }

  /**
   * True with no workers, or when the only one left is keyed by list id 0: keys {0} count as idle,
   * keys {0, 42} do not.
   */
  @Override
  public boolean isIdle() {
    Collection<Long> keySet = this.taskThreads.keySet();
    return keySet.isEmpty() || (keySet.size() == 1 && keySet.contains(0L));
  }

  /**
   * Returns an empty list when the DAO yields null.
   */
  public List<CloudTask> getTasksForList(long listId) {
    // The tasks are stored per user; those of this list are the ones carrying its cloud id.
    List<CloudTask> tasks = new java.util.ArrayList<>();
    List<CloudTask> stored = this.taskDb.queryTasks(this.userId);
    if (stored != null) {
      for (CloudTask task : stored) {
        if (task.listId == listId) {
          tasks.add(task);
        }
      }
    }
    return tasks;
  }

  @Override
  public void onTaskStart(CloudTask cloudTask) {
  }

  @Override
  public void release() {
    MessageManager.getInstance().unregister(EventType.USER_INFO, this.userInfoObserver);
    MessageManager.getInstance().unregister(EventType.LIST, this.listObserver);
    MessageManager.getInstance().unregister(EventType.STATE, this.syncObserver);
  }
}
