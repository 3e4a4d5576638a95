/*
 * Serial worker for one list id. Cloud list operations are queued as CloudTask items and sent one
 * at a time through a CloudListApi, and the next starts only after the current request's callback
 * finishes it. Adding tasks posts runNextTask to the thread's handler. That handler exists only
 * after the looper is prepared, so tasks added earlier wait until onLooperPrepared schedules them.
 * Start, result and empty-queue events go to an optional TaskListener, and the thread quits itself
 * once its queue is empty.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import android.os.Handler;
import android.os.HandlerThread;

import app.cloud.list.CloudListApi;
import app.cloud.list.CloudListManager;
import cloudtask.CloudTask;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import listmanager.ListManagerFactory;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CloudTaskThread extends HandlerThread {


    public interface TaskListener {
        void onTaskStart(CloudTask task);
        void onTaskResult(CloudTask task, int code, String message);
        void onQueueEmpty(CloudTaskThread thread);
    }

    public long listId;
    /**
     * Concurrent because callers add from their own threads while the handler thread peeks and
     * removes; the running task is always the head.
     */
    private Queue<CloudTask> taskQueue;
    private Handler handler = null;
    private CloudListApi musicListApi = new CloudListManager();
    private TaskListener listener = null;
    /**
     * Non-null while a request is in flight; runNextTask refuses to start another until
     * onTaskFinished clears it.
     */
    private CloudTask currentTask;
    public CloudTaskThread(long listId) {
        // The thread name carries the list id; list 42 gives "name: 42".
        super("name: " + listId);
        this.listId = listId;
        this.taskQueue = new ConcurrentLinkedQueue<>();
    }

    private final ResultCallback<Boolean> booleanCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(ApiResult<Boolean> result) {
            // Reports whichever task is current when the callback fires, not one captured at send
            // time.
            onTaskFinished(currentTask, result.getCode(), result.getMessage());
        }
    };

    private void onTaskFinished(CloudTask task, int code, String mess) {
        LogManager.info("CloudTaskThread", "code: " + code + " message: " + mess);
        notifyTaskResult(task, code, mess);
        this.currentTask = null;
        // Codes 1000 and 2000 leave the task at the head and start nothing, so it is sent again
        // the next time scheduleNext runs, for example on the next addTask. Any other code,
        // success or failure, drops the head and moves on.
        if (code != 1000 && code != 2000) {
            // remove() takes the head, which is the task runNextTask peeked and made current.
            taskQueue.remove();
            runNextTask();
        }
    }

    private final ResultCallback<Long> createListCallback = new ResultCallback<Long>() {
        @Override
        public void onResult(ApiResult<Long> result) {

            int code = result.getCode();
            String message = result.getMessage();

            CloudTask task = getCurrentTask();
            if (result.isOk()) {
                long listId = result.getData();
                // A positive id from a successful create is stored on the task and on the local
                // list found by the task's name; if no local list has that name, only the task is
                // updated.
                if (listId > 0 && task != null) {
                    task.listId = listId;
                    MusicListInner list = (MusicListInner) ListManagerFactory.getInstance().findList(task.listName);
                    if (list != null) {
                        list.setCloudId(listId);
                    }
                }
            }
            // Called on failure too, so the queue still advances unless the code is 1000 or 2000.
            onTaskFinished(task, code, message);
        }
    };

    private final ResultCallback<Boolean> modifyCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(ApiResult<Boolean> result) {

            if (result.isOk()) {
                Boolean res = result.getData();

                CloudTask task = getCurrentTask();
                if (res != null && res && task != null) {
                    MusicListInner cloudList = (MusicListInner) ListManagerFactory.getInstance().findList(task.listName);
                }
            }

            onTaskFinished(currentTask, result.getCode(), result.getMessage());
        }
    };

    private void runNextTask() {

        if (this.currentTask != null) {
            LogManager.info("CloudTaskThread", "task" + currentTask + " 正在执行");
            return;
        }
        // peek, not poll: the task stays queued until its result removes it.
        CloudTask nextTask = taskQueue.peek();
        if (nextTask == null) {
            LogManager.info("CloudTaskThread", "id " + listId + "没有任务了");
            notifyThreadFinished();
            // After quit, later posts to this looper are not run, so tasks added afterwards are
            // not processed by this thread.
            quit();
            return;
        }

        notifyTaskStart(nextTask);

        this.currentTask = nextTask;

        // The payload carries the task's name and list id; a create reply's id is filled in later
        // by createListCallback.
        CloudMusicList cloudMusicList = toMusicList(nextTask);
        switch (nextTask.type) {
            case 1:
                musicListApi.createList(cloudMusicList, createListCallback);
                return;
            case 2:
                // Delete sends the thread's own listId, the id it was built with, not the task's.
                musicListApi.deleteList(listId, this.booleanCallback);
                return;
            case 3:
                long[] musicIds = nextTask.musicIds;
                // A song task needs at least one id. A null or empty array is reported with code
                // -1000 and removed, and the next task starts directly on this call stack instead
                // of from a callback.
                if (musicIds != null && musicIds.length > 0) {
                    musicListApi.addSongs(cloudMusicList, nextTask.musicIds, modifyCallback);
                } else {
                    LogManager.info("CloudTaskThread", "OP_DELETE_MUSIC_FROM_LIST 操作的数据为空，移除错误任务");
                    notifyTaskResult(nextTask, -1000, "操作的数据为空");
                    this.removeTask(nextTask);
                    this.currentTask = null;
                    this.runNextTask();
                }
                return;
            case 4:
                musicIds = nextTask.musicIds;
                if (musicIds != null && musicIds.length > 0) {
                    musicListApi.deleteSongs(cloudMusicList, nextTask.musicIds, modifyCallback);
                } else {
                    LogManager.info("CloudTaskThread", "OP_DELETE_MUSIC_FROM_LIST 操作的数据为空，移除错误任务");
                    notifyTaskResult(nextTask, -1000, "操作的数据为空");
                    this.removeTask(nextTask);
                    this.currentTask = null;
                    this.runNextTask();
                }
                return;
        }
    }

    private void scheduleNext() {
        // With no handler yet, nothing is posted; onLooperPrepared schedules once to drain
        // whatever was queued meanwhile.
        if (this.handler != null) {
            // Posting keeps runNextTask, and so all queue processing, on this handler thread.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    CloudTaskThread.this.runNextTask();
                }
            });
        }
    }

    private void notifyThreadFinished() {
        if (this.listener != null) {
            listener.onQueueEmpty(this);
        }
    }


    private void notifyTaskResult(CloudTask task, int code, String message) {
        if (this.listener != null) {
            listener.onTaskResult(task, code, message);
        }
    }
    private void notifyTaskStart(CloudTask task) {
        if (this.listener != null) {
            listener.onTaskStart(task);
        }
    }

    private void removeTask(CloudTask task) {
        if (this.taskQueue != null) {
            this.taskQueue.remove(task);
        }
    }

    private CloudMusicList toMusicList(CloudTask nextTask) {
        CloudMusicList cloudMusicList = new CloudMusicList();
        cloudMusicList.setTitle(nextTask.listName);
        cloudMusicList.setListId(nextTask.listId);
        return cloudMusicList;
    }

    /**
     * Add the tasks to the queue, they will get processed once the thread starts
     */
    public void addAllTasks(List<CloudTask> task) {
        LogManager.info("CloudTaskThread", "add ALL: " + task);
        if (this.taskQueue == null) {
            this.taskQueue = new LinkedList<>();
        }
        this.taskQueue.addAll(task);
        this.scheduleNext();
    }


    /**
     * Add a new task to the queue, it will get processed once the thread starts
     */
    public void addTask(CloudTask task) {
        LogManager.info("CloudTaskThread", "add: " + task);
        if (this.taskQueue == null) {
            this.taskQueue = new LinkedList<>();
        }
        this.taskQueue.add(task);
        this.scheduleNext();
    }


    public long getListId() {
        return listId;
    }

    protected CloudTask getCurrentTask() {
        return currentTask;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Handler() binds to the calling thread's looper, which is this thread's because
        // onLooperPrepared runs on it.
        this.handler = new Handler();
        // The API gets the handler before the first task is scheduled.
        this.musicListApi.setHandler(handler);
        this.scheduleNext();
    }
}
