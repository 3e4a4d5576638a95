package xpm.monitor;

import androidx.core.util.Pools;

import callback.MonitorCallback;
import app.debug.trace.StackTraceHolder;

import java.util.Map;

public final class MonitorRunnable implements Runnable {
    public static final MonitorRunnablePool INSTANCE = new MonitorRunnablePool();
    private static final Pools.SynchronizedPool<MonitorRunnable> pool = new Pools.SynchronizedPool<>(FrameStatCalculator.INSTANCE.getMissBuckets().size() * 2);
    private Map<String, String> extra;
    private String location;
    private final String runnable;
    private StackTraceHolder stack;
    private MonitorCallback type;
    private int runnable2;

    public static final class MonitorRunnablePool {
        private MonitorRunnablePool() {
        }

        private final Pools.SynchronizedPool<MonitorRunnable> getSharedPool() {
            return MonitorRunnable.pool;
        }

        public final MonitorRunnable obtain(int type, String extra, Map<String, String> dimension, MonitorCallback runnable) {
            MonitorRunnable monitorRunnable = (MonitorRunnable) MonitorRunnable.pool.acquire();
            if (monitorRunnable == null) {
                monitorRunnable = new MonitorRunnable(type, extra, runnable);
                monitorRunnable.setExtra(dimension);
            } else {
                monitorRunnable.setType(type);
                monitorRunnable.setLocation(extra);
                monitorRunnable.setExtra(dimension);
                MonitorRunnable.setRunnable(monitorRunnable, runnable);
            }

            return monitorRunnable;
        }
    }

    public MonitorRunnable(int type, String location, MonitorCallback runnable) {
        this.runnable = "XpmMonitorRunnable";
        this.type = runnable;
        this.runnable2 = type;
        this.location = location;
    }

    public final String getLocation() {
        return this.location;
    }

    public final int getType() {
        return this.runnable2;
    }

    public final void recycle() {
        try {
            this.extra = null;
            INSTANCE.getSharedPool().release(this);
        } catch (IllegalStateException e) {
            XpmLog.Logger.e(this.runnable, e.toString());
        }

    }

    public final void setExtra(Map<String, String> dimension) {
        this.extra = dimension;
    }

    public final void setLocation(String p) {
        this.location = p;
    }

    public final void setStack(StackTraceHolder stackTraceHolder) {
        this.stack = stackTraceHolder;
    }

    public final void setType(int type) {
        this.runnable2 = type;
    }

    public void run() {
        this.type.onReport(this.runnable2, this.location, this.extra, this.stack);
    }

    public static final Pools.SynchronizedPool getPool() {
        return MonitorRunnable.pool;
    }

    public static final void setRunnable(MonitorRunnable runnable, MonitorCallback runnable2) {
        runnable.type = runnable2;
    }
}
