/*
 * Runs one background Looper thread that uploads each log record or saves it to OfflineLogStore
 * when offline or when the upload fails, and that retries the saved records. Work reaches the
 * thread as messages to its Handler: 1 carries a live record, 2 a list of saved records, 3 a check
 * for saved records, 4 a cleanup of expired files, and -1 cancels the pending check. Check
 * messages repost themselves every ten minutes and are also sent when the network listener reports
 * a connection. start must be called first, because sendLog only queues once the thread has built
 * its Handler.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.LogContent;
import cn.zenrevik.base.log.sevicelevel.bean.TypedLog;
import cn.zenrevik.base.util.NetworkStateUtil;
import app.message.MessageManager;
import event.EventType;
import app.listener.empty.EmptyFlagListener;

import java.util.List;

public class ServiceLogManager {

    /**
     * A Thread can be started only once, so a second super.start() throws
     * IllegalThreadStateException, which ServiceLogManager.start swallows.
     */
    private static ServiceLogThread logThread = new ServiceLogThread();

    private static class ServiceLogThread extends Thread {

        /**
         * Set and cleared by the thread itself at the start and end of run. start reads it to
         * refuse a second launch while the loop runs.
         */
        boolean running = false;

        ServiceLogThread() {
            super("ServiceLogThread");
        }

        /**
         * Volatile because run assigns it on this thread while sendLog, sendOfflineLogs and the
         * network listener read it on others. It stays null until run has prepared the Looper.
         */
        private volatile Handler handler = null;

        @Override
        public synchronized void start() {
            if (!ServiceLogManager.logThread.running) {
                super.start();
            } else {
                LogFacade.logInfo("ServiceLogThread", "Thread is running");
            }
        }

        @Override
        public void run() {
            ServiceLogThread.this.running = true;

            // Must come before the Handler is built, because a Handler made with no Looper
            // argument attaches to the current thread's Looper and cannot be created without one.
            Looper.prepare();

            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName() + "] send log");
                            LogContent log = (LogContent) msg.obj;
                            boolean isSend = false;
                            if (NetworkStateUtil.isConnected()) {
                                // A send that fails, or is skipped for lack of network, falls
                                // through to saveLog, so the record is kept on disk for the next
                                // check.
                                isSend = ServiceLogSender.sendLog(log);
                            }
                            LogManager.info("ServiceLog", "isSend: " + isSend);
                            if (!isSend) {
                                OfflineLogStore.saveLog(log);
                            }
                            break;
                        case 2:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName() + "] send offline log");
                            List<TypedLog> offlineLogs = (List<TypedLog>) msg.obj;
                            if (offlineLogs != null) {
                                for (TypedLog log1 : offlineLogs) {
                                    boolean isOfflineSend = false;
                                    if (NetworkStateUtil.isConnected()) {
                                        isOfflineSend = ServiceLogSender.sendLog(log1);
                                    }
                                    LogManager.info("ServiceLog", "isOfflineSend: " + isOfflineSend);
                                    // Only sent files are deleted. A failed file stays in the
                                    // directory and is offered again by later checks until it
                                    // expires.
                                    if (isOfflineSend) {
                                        OfflineLogStore.deleteOfflineLog(log1);
                                    }
                                }
                            }
                            break;
                        case 3:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName() + "] check");
                            if (NetworkStateUtil.isConnected()) {
                                // This runs on this thread, so the list of saved records it posts
                                // as message 2 is handled after the current check finishes.
                                ServiceLogManager.sendOfflineLogs();
                            }
                            // Reposts itself every 600,000 ms (ten minutes), keeping a single pending check.
                            removeMessages(3);
                            ServiceLogThread.this.handler.sendEmptyMessageDelayed(3, 10 * 60 * 1000);
                            break;
                        case 4:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName() + "] clean");
                            OfflineLogStore.deleteExpiredLogs();
                            break;
                        case -1:
                            LogManager.info("ServiceLog", "[" + Thread.currentThread().getName() + "] exit");
                            removeMessages(3);
                    }

                }
            };
            // The first check and the first cleanup are queued before the loop starts, so they run
            // as soon as it does, with the check first.
            this.handler.sendEmptyMessage(3);
            this.handler.sendEmptyMessage(4);
            Looper.loop();

            // Reached only after Looper.loop returns, once the Looper has quit.
            ServiceLogThread.this.running = false;
        }
    }

    private static EmptyFlagListener networkListener = new EmptyFlagListener() {

        @Override
        public void setStateFlags(boolean isConnected, boolean isWiFi) {
            super.setStateFlags(isConnected, isWiFi);
            // Triggers an immediate check on reconnect. The check's own removeMessages then
            // replaces the pending ten-minute check, so the timer restarts from this point.
            if (isConnected && logThread.handler != null) {
                logThread.handler.sendEmptyMessage(3);
            }
        }

    };

    /**
     * Exceptions from a repeated start are ignored, and the network listener is registered on
     * every call.
     */
    public static void start() {
        try {
            logThread.start();
        } catch (Exception e) {
        }
        MessageManager.getInstance().register(EventType.NETWORK_STATE, networkListener);
    }

    public static boolean sendLog(LogContent log) {
        // Returns false and drops the record when the thread has not yet created its Handler.
        // Otherwise it queues the record as message 1 and returns true before any upload is
        // attempted.
        if (logThread.handler != null) {
            Message msg = logThread.handler.obtainMessage();
            msg.what = 1;
            msg.obj = log;
            logThread.handler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * Sends nothing when no unexpired file exists or the Handler is not ready. getOfflineLogs
     * lists the directory a second time to build the TypedLog list.
     */
    private static void sendOfflineLogs() {
        if (OfflineLogStore.hasOfflineLogs() && logThread.handler != null) {
            List<TypedLog> offlineLogs = OfflineLogStore.getOfflineLogs();
            if (offlineLogs != null) {
                Message msg = logThread.handler.obtainMessage();
                msg.what = 2;
                msg.obj = offlineLogs;
                logThread.handler.sendMessage(msg);
            }
        }
    }

}
