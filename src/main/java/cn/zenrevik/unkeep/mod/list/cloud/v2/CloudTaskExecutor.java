/*
 * Runs a queue of tasks strictly one after another on KwThreadPool: execute starts the first, and
 * each task's completion call into onTaskComplete starts the next. A non-null taskIterator marks a
 * run in progress and blocks another execute. It is cleared when the queue runs out, when a task
 * fails, or when cancel is called, and the caller's TaskCallback then receives onTaskDone with the
 * outcome.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.BaseCloudTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CancellableTask;

import java.util.Iterator;
import java.util.Queue;

public class CloudTaskExecutor<T extends CancellableTask> implements CancellableTask.TaskCallback {
    private CancellableTask currentTask;
    private TaskCallback callback;

    public interface TaskCallback {
        void onTaskDone(boolean ret, String message);
    }

    /**
     * The caller's queue is iterated in place, so it must not be changed while a run is in
     * progress.
     */
    Iterator<T> taskIterator = null;

    private boolean executeNext(Iterator<T> iterator) {
        if (iterator == null) {
            return false;
        }

        if (iterator.hasNext()) {
            // Every task must be a BaseCloudTask, because its listener is set through that cast
            // before it is submitted. currentTask is kept so that cancel can reach it.
            CancellableTask task = iterator.next();


            ((BaseCloudTask) task).setListener(this);

            LogManager.info("CloudTaskExecutor", "executeTask: " + task);

            currentTask = task;

            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, task);
            return true;
        } else {
            return false;
        }
    }

    public void cancel() {
        // With the iterator cleared first, a task that still completes successfully finds no
        // iterator, so nothing further starts and false is reported.
        taskIterator = null;

        CancellableTask task = currentTask;
        currentTask = null;
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void onTaskComplete(CancellableTask task, boolean ret, String message) {
        LogManager.info("CloudTaskExecutor", "onResult: " + task + " ret: " + ret + " message: " + message);
        if (ret) {
            // The reported result depends on whether the run was still live before this step. If
            // tasks A and B both succeed, B's completion finds no next task and reports true;
            // after cancel the iterator is null, so even a successful task reports false.
            boolean finished = taskIterator != null;
            if (!executeNext(taskIterator)) {
                LogManager.info("CloudTaskExecutor", "已执行完毕");
                taskIterator = null;

                if (callback != null) {
                    callback.onTaskDone(finished, message);
                }
            }
        } else {
            LogManager.info("CloudTaskExecutor", "执行失败: " + message);
            taskIterator = null;

            if (callback != null) {
                callback.onTaskDone(ret, message);
            }
        }
    }

    /**
     * 当返回true时，必须调用回调方法 onResult
     * 任务为空 返回false
     * 任务未执行完 返回false
     */
    public boolean execute(Queue<T> tasks, TaskCallback callback) {
        if (taskIterator != null) {
            LogManager.info("CloudTaskExecutor", "还有未执行完的任务");
            return false;
        }

        if (tasks == null || tasks.size() == 0) {
            LogManager.info("CloudTaskExecutor", "要执行的任务数为0");
            return false;
        }

        Iterator<T> iterator = tasks.iterator();

        taskIterator = iterator;

        this.callback = callback;

        return executeNext(iterator);
    }
}
