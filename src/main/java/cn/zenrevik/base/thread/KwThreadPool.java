/*
 * Runs background work on one shared ThreadPoolExecutor, with an extra cap for QUEUE jobs. execute
 * and executeNamed hand each Runnable to the static JobScheduler, which wraps it in a PriorityJob.
 * Non-QUEUE jobs go straight to the executor, while QUEUE jobs count against a limit of 10 running
 * at once and wait in a list beyond it. When a job finishes, its done() reports back to the
 * scheduler, which lowers the count and pulls the next waiting task. Before each job runs, the
 * executor names the worker thread after the job and sets its priority from the job type.
 */
package cn.zenrevik.base.thread;

import android.os.Process;

import androidx.annotation.NonNull;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.log.LogManager;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KwThreadPool {

    /**
     * Created once when the class loads, so every job in the process shares its count, waiting
     * list and executor.
     */
    private static final JobScheduler scheduler = new JobScheduler(new JobExecutor());

    public static void execute(JobType jobType, Runnable runnable) {
        // A null name makes beforeExecute label the worker thread kwThread.
        executeNamed(jobType, runnable, null);
    }

    public static void executeNamed(JobType jobType, Runnable runnable, String name) {
        scheduler.schedule(jobType, runnable, name);
    }

    private static class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull final Runnable r) {
            // The executor passes its own worker here, not the job, so a new thread starts at the
            // default priority; beforeExecute sets each job's priority.
            final int priority1 = Process.THREAD_PRIORITY_DEFAULT;

            Runnable newRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Process.setThreadPriority(priority1);
                    } catch (Throwable e) {

                    }

                    r.run();
                }
            };

            // On OutOfMemoryError this logs and returns null. ThreadPoolExecutor then cannot start
            // the worker, so the job reaches RejectHandler, which puts a PriorityJob back in the
            // waiting list.
            Thread thread = null;
            try {
                thread = new Thread(newRunnable, "kwThread");

            } catch (OutOfMemoryError oom) {
                LogManager.info("KwThreadPool", "创建线程时OOM了");
            }

            return thread;
        }
    }

    /**
     * Wraps a Runnable as a FutureTask that reports completion to its scheduler and carries the
     * type and name that beforeExecute reads.
     */
    private static class PriorityJob<T> extends FutureTask<T> implements Comparable< PriorityJob<T> > {

        private Runnable task;
        private JobType type;
        private long createTime;
        private JobScheduler pool;
        private String name;

        PriorityJob(@NonNull Runnable r, T result) {
            super(r, result);
            createTime = System.currentTimeMillis();
            type = JobType.NORMAL;
            task = r;
        }

        /**
         * For the same type, the later-created job sorts first: this at 100 ms and the other at
         * 200 ms gives 100, so this one sorts after. For different types, higher ordinals sort
         * first, so QUEUE precedes IMMEDIATELY, NORMAL and NET.
         */
        @Override
        public int compareTo(@NonNull PriorityJob<T> job) {
            if (type == job.type) { //类型相同，创建时间相减
                return (int) (job.createTime - createTime);
            }

            // 类型不同，枚举的表数值相减，默认的有序递减
            return job.type.ordinal() - type.ordinal();
        }

        /**
         * Runs once the task completes or is cancelled, so get() returns at once. A failure thrown
         * by the Runnable is rethrown as a RuntimeException on the worker thread instead of
         * staying inside the future, while cancellation and interruption are ignored.
         */
        @Override
        protected void done() {
            super.done();

            try {
                get();
            } catch (InterruptedException e) {

            } catch (ExecutionException e) {
                throw new RuntimeException("An error occurred while executing thread", e.getCause());
            } catch (CancellationException e) {

            } finally {
                // This sits in finally so the scheduler's count drops and the waiting list drains
                // even when the rethrow above happens.
                if (this.pool != null) {
                    pool.onJobFinished(this.type, this.name);
                }
            }
        }

        /**
         * Called from RejectHandler for a job that never ran, so done() will not fire for it. A
         * QUEUE job first returns the slot dispatch counted for it. The bare Runnable, of any
         * type, then joins the waiting list and later runs as a QUEUE job with no name.
         */
        public void requeue() {
            if (type == JobType.QUEUE && pool != null) {
                // 先减少活动的排队任务计数
                pool.onJobDone();
            }

            if (pool != null) {
                pool.enqueue(task);
            }
        }

        void setType(JobType type) {
            this.type = type == null ? JobType.NORMAL : type;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * activeCount and queue are guarded by lock, which is reentrant. A rejection raised inside
     * submitJob can therefore call onJobDone and enqueue on the same thread without blocking.
     */
    private static final class JobScheduler {

        private final Object lock = new Object();

        private int activeCount;

        //activeCount超过阈值后，其后的请求将填充该队列
        private LinkedList<Runnable> queue;

        private JobExecutor executor;

        private JobScheduler(JobExecutor executor) {
            this.queue = new LinkedList<>();
            this.executor = executor;
        }

        /**
         * A non-null task is a new QUEUE request, and a null task from onJobFinished means take
         * the next waiting one. With 10 active, an 11th request is appended; when one finishes,
         * the count drops to 9 and this pops it, raising the count back to 10.
         */
        private void dispatch(Runnable task, String name) {
            synchronized (lock) {

                boolean submitJob = (task != null);
                if (activeCount < 10) {
                    if (!submitJob) {
                        // 获取任务失败，任务队列为空，则退出
                        if (queue.isEmpty()) {
                            return;
                        }

                        task = queue.pop();
                        if (task == null) {
                            // 队列中有空任务，不再执行这一轮
                            return;
                        }
                    }

                    activeCount++;
                    submitJob(JobType.QUEUE, task, name);
                } else if (submitJob) {
                    queue.add(task);
                }
            }
        }

        private PriorityJob createJob(Runnable runnable, JobType type, String name) {
            PriorityJob job = new PriorityJob(runnable, null);
            job.setType(type);
            job.setName(name);
            job.pool = this;

            return job;
        }

        private void onJobDone() {
            synchronized (lock) {
                activeCount--;
            }
        }

        /**
         * Only QUEUE jobs hold a counted slot, but any finishing job triggers a pull while tasks
         * wait, so a task requeued after rejection is picked up by the next job to end.
         */
        private void onJobFinished(JobType type, String name) {
            if (type == JobType.QUEUE) {
                synchronized (lock) {
                    activeCount--;

                    if (queue.size() == 0) {
                        //队列为空，不再执行
                        return;
                    }
                }
            }

            if (queue.size() > 0) {
                //如果队列不为空，就一直执行下去，直到队列为空
                dispatch(null, null);
            }
        }

        private void enqueue(Runnable job) {
            if (job == null) {
                // 不允许空任务
                return;
            }

            synchronized (lock) {
                queue.add(job);
            }
        }

        private void submitJob(JobType type, Runnable runnable, String name) {
            PriorityJob job = createJob(runnable, type, name);
            executor.execute(job);
        }

        /**
         * A null Runnable is ignored. Only QUEUE jobs pass through the cap, and every other type
         * goes to the executor at once.
         */
        public void schedule(JobType jobType, Runnable r, String name) {
            if (r == null) {
                return;
            }

            if (jobType == JobType.QUEUE) {
                dispatch(r, name);
            } else {
                submitJob(jobType, r, name);
            }
        }

        @NonNull
        @Override
        public String toString() {
            int queueSize = 0;
            synchronized (lock) {
                queueSize = queue.size();
            }

            return executor.toString() + " [queueJobQ size = " + queueSize + ", active queueJob = " + activeCount + "]";
        }
    }

    private static final class JobExecutor {

        private final ThreadPoolExecutor executor;

        private JobExecutor() {
            // Ten core threads in the main process or before the app instance exists, five
            // otherwise. With a SynchronousQueue nothing is buffered: each job goes to an idle
            // worker or a new thread up to Integer.MAX_VALUE, and extra threads die after 10 idle
            // seconds.
            int count = (BaseKuwoApp.getInstance() == null || BaseKuwoApp.getInstance().isMainProcess()) ? 10 : 5;
            executor = new NamedThreadPoolExecutor(
                    count,
                    Integer.MAX_VALUE,
                    10, TimeUnit.SECONDS,
                    new SynchronousQueue< Runnable >(),
                    new PriorityThreadFactory(),
                    new JobExecutor.RejectHandler());
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }

        @NonNull
        @Override
        public String toString() {
            return executor.toString();
        }

        private static class NamedThreadPoolExecutor extends ThreadPoolExecutor {

            NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue< Runnable > workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
                super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
            }

            /**
             * Runs on the worker thread just before each job, and renaming on every run keeps an
             * earlier job's name from carrying over.
             */
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);

                try {
                    if (r instanceof PriorityJob) {
                        PriorityJob job = (PriorityJob) r;
                        if (job.name != null && job.name.length() > 0) {
                            t.setName(job.name);
                        } else {
                            t.setName("kwThread");
                        }
                        // This runs on the worker thread itself, so the priority applies to it:
                        // NET jobs get background priority, IMMEDIATELY gets -20, anything else
                        // the default. It is set after the name, so a refused priority leaves
                        // the name right.
                        int priority = Process.THREAD_PRIORITY_DEFAULT;
                        if (job.type == JobType.NET) {
                            priority = Process.THREAD_PRIORITY_BACKGROUND;
                        } else if (job.type == JobType.IMMEDIATELY) {
                            priority = -20;
                        }
                        Process.setThreadPriority(priority);
                    } else {
                        t.setName("kwThread");
                    }
                } catch (Throwable e) {

                }
            }
        }

        /**
         * The executor refuses a job when it cannot add a worker, as after a failed thread
         * creation, or after shutdown. A PriorityJob is requeued, and any other Runnable is
         * dropped.
         */
        public static class RejectHandler implements RejectedExecutionHandler {
            RejectHandler() {}

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                if (!(r instanceof PriorityJob)) {
                    return;
                } else {
                    ((PriorityJob)r).requeue();
                }
            }
        }
    }

    /**
     * Constant order sets the ordinals that compareTo subtracts, so reordering the constants
     * changes how jobs compare.
     */
    public enum JobType {
        //网络任务
        NET,
        //普通
        NORMAL,
        //紧急
        IMMEDIATELY,
        //排队执行，同时最多运行10个
        QUEUE;
    }
}
