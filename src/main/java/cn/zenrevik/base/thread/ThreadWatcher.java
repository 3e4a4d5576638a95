/*
 * Detects a stalled Handler thread. pingTask, posted to that thread, stamps lastPingTime and
 * reposts itself every second, while watchTask, run as an IMMEDIATELY pool job, checks the stamp
 * every second. A gap over timeoutMs logs stack traces, calls the listener, then throws or stops
 * the watch. start arms both loops, and stop clears running and removes the pending ping.
 */
package cn.zenrevik.base.thread;

import android.os.Handler;

import cn.zenrevik.base.log.LogManager;

import java.util.Map;

/**
 * 原理:定时往handler所在线程post一段代码，在后台线程检查指定时间内这段代码有没有执行，<br/>
 * 如果没有执行，就认为该线程发生了阻塞，打印它的堆栈。<br/>
 */
public class ThreadWatcher {
    private Handler handler;
    private BlockCallback listener;
    /**
     * Volatile because the Handler thread writes it and the pool thread reads it.
     */
    private volatile long lastPingTime = 0L;
    private long timeoutMs = 5000L;
    /**
     * Filled on the first ping, so it holds the Handler's thread.
     */
    private volatile Thread watchedThread;
    private volatile boolean running = false;
    private boolean dumpAllThreads = false;
    private boolean throwOnAnr = false;

    private final Runnable pingTask = new Runnable() {
        public void run() {
            if (watchedThread == null) {
                watchedThread = Thread.currentThread();
            }
            ThreadWatcher.this.lastPingTime = System.currentTimeMillis();

            if (ThreadWatcher.this.running) {
                Handler localHandler = getHandler();
                if (localHandler != null) {
                    localHandler.postDelayed(this, 1000L);
                }
            }
        }
    };

    private final Runnable watchTask = new Runnable() {
        public void run() {
            while (ThreadWatcher.this.running) {
                // With the last ping at 10000 ms and a check at 15001 ms, the gap of 5001 exceeds
                // 5000, so the thread counts as blocked. A healthy thread keeps the gap near one
                // second.
                if (System.currentTimeMillis() - ThreadWatcher.this.lastPingTime > timeoutMs) {
                    LogManager.error("ThreadWatcher", "watched thread block msg is ");
                    dumpStackTraces();
                    if (ThreadWatcher.this.listener != null) {
                        ThreadWatcher.this.listener.onBlocked();
                    }
                    if (throwOnAnr) {
                        // The exception leaves run() inside the pool's PriorityJob, whose done()
                        // rethrows it on the worker thread.
                        throw new RuntimeException("thread anr");
                    } else {
                        // stop() clears running, so the loop ends after this sleep and one stall
                        // is reported once.
                        stop();
                    }
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // An interrupted pool thread (e.g. a shutdown) ends the watch loop.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    };

    public ThreadWatcher(Handler handler) {
        this.handler = handler;
    }

    /**
     * Skips the watcher's own thread and marks the watched one block. Only the watched thread is
     * logged unless dumpAllThreads is set, and every thread is logged when no ping has yet
     * recorded the watched thread.
     */
    private void dumpStackTraces() {
        Thread localWatchedThread = this.watchedThread;


        //遍历所有线程，打印堆栈
        for(Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {

            Thread localThread = entry.getKey();
            StackTraceElement[] arrayOfStackTraceElement = entry.getValue();

            if (localThread.equals(Thread.currentThread())) {
                continue;
            }

            StringBuilder sb = new StringBuilder();
            sb.append((localThread.equals(localWatchedThread)) ? "block " : "").append("线程:").append(localThread.getName()).append("\n");
            for (StackTraceElement element : arrayOfStackTraceElement) {
                sb.append("\t").append(element).append("\n");
            }

            if (dumpAllThreads || localThread.equals(localWatchedThread) || localWatchedThread == null) {
                LogManager.error("ThreadWatcher", sb.toString());
            }
        }
    }

    protected Handler getHandler() {
        return this.handler;
    }

    public void start() {
        Handler localHandler = getHandler();
        if (localHandler != null) {
            this.running = true;
            LogManager.info("ThreadWatcher", "开始监听");
            // Stamping now keeps the watcher from comparing against the initial zero and reporting
            // a block at once.
            this.lastPingTime = System.currentTimeMillis();
            localHandler.post(this.pingTask);
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, this.watchTask);
        }
    }

    public void stop() {
        LogManager.info("ThreadWatcher", "结束监听");
        this.running = false;
        Handler localHandler = getHandler();
        if (localHandler != null) {
            localHandler.removeCallbacks(this.pingTask);
        }
    }

    public interface BlockCallback {
        void onBlocked();
    }
}
