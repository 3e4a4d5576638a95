/*
 * Runs the xlog library as the log sink for one process. mount derives a per-process folder from
 * the process name, opens xlog there on a pool thread, installs it as the Log implementation and
 * starts a timer whose ticks flush buffered entries. unmount stops that timer, flushes, then
 * queues the appender close on a pool thread. The timer sits in a static field shared with the
 * single instance that getInstance returns.
 */
package cn.zenrevik.base.log.xlog;

import android.text.TextUtils;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.PathUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

/**
 * @desc : 腾讯XLog容器实现
 */
public class XLogManager implements KwTimer.TimerListener {

    /**
     * Flush timer, built by the constructor and reused by mount; unmount clears it, so a later
     * mount builds a fresh one.
     */
    private static KwTimer watchdog;

    /**
     * 分离进程名
     * @param progressName 进程名
     * @return String
     */
    private String extractProcessName(String progressName){
        // Takes the text after the last colon: "com.app:push" gives "push" and "a:b:c" gives "c".
        // "com.app", or "com.app:" since split drops the trailing empty part, gives "app". Null or
        // empty gives "unknown".
        if (TextUtils.isEmpty(progressName)) return "unknown";
        String process = "exception";
        try {
            String[] tmp = progressName.split(":");
           int index = tmp.length > 1 ? tmp.length - 1:0;
           process = tmp.length > 1 ? tmp[index] : "app";
        }catch (Exception ignore){}
        return process;
    }

    /**
     * The holder class is initialised on the first call, so the instance, and the timer its
     * constructor builds, are created lazily and only once.
     */
    public static XLogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void flush(){
        Log.appenderFlush();
    }

    public void mount(String progressName){
        final String namespace = extractProcessName(progressName);
        final String cacheDir = PathUtils.getDir(29) + namespace;
        // Opening and installing xlog run on a pool thread, so the Log.i call below may run before
        // xlog is in place.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                Xlog.open(true,
                        1,
                        0,
                        cacheDir,
                        cacheDir,
                        "xlog", "7cf9f8b80884c8eabad038181696a00146d347864bae7de16772fd2e6f8a5a279c3923475365c69cc862dc2d42e20327bc0fedd4dc5cf8f45a23932b4da5c29a");
                Log.setLogImp(new Xlog());
                XLogManager.this.setConsoleLogOpen(true);
            }
        });
        Log.i("XLogBoost", String.format("mount progress:%s cacheDir:%s namespace:%s",progressName,cacheDir,namespace));
        // 180000 ms is 3 minutes. The timer calls back onTick, which flushes buffered
        // logs.
        if (watchdog == null) {
            watchdog = new KwTimer(this);
        }
        watchdog.start(180000);
    }

    public void unmount(){
        if (watchdog != null){
            watchdog.stop();
            watchdog = null;
        }
        // Flush runs on the caller's thread before the close is queued, so buffered entries are
        // written before the appender shuts.
        flush();
        closeAppender();
    }

    public void setConsoleLogOpen(boolean isOpen){
        Log.setConsoleLogOpen(isOpen);
    }

    public void closeAppender(){
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                Log.appenderClose();
            }
        });
    }

    private XLogManager(){
        watchdog = new KwTimer(this);
    }

    private static final class InstanceHolder{
        private static final XLogManager INSTANCE = new XLogManager();
    }

    @Override
    public void onTick(KwTimer timer) {
        flush();
    }
}
