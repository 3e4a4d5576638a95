/*
 * A pooled task that forwards one monitoring event (type, location, extra map and stack holder) to
 * a MonitorCallback when run. obtain either takes an instance from a shared synchronized pool or
 * builds a new one. recycle clears extra and returns the instance to the pool, so an instance
 * should be recycled only after it has run.
 */
package xpm.monitor;

import androidx.core.util.Pools;

import callback.MonitorCallback;
import app.debug.trace.StackTraceHolder;

import java.util.Map;

public final class MonitorRunnable implements Runnable {
    public static final MonitorRunnablePool INSTANCE = new MonitorRunnablePool();
    /**
     * Capacity is twice the missBuckets length: 5 × 2 = 10.
     */
    private static final Pools.SynchronizedPool<MonitorRunnable> pool = new Pools.SynchronizedPool<>(FrameStatCalculator.INSTANCE.getMissBuckets().size() * 2);
    private Map<String, String> extra;
    private String location;
    private final String tag;
    private StackTraceHolder stack;
    private MonitorCallback callback;
    private int type;

    public static final class MonitorRunnablePool {
        private MonitorRunnablePool() {
        }

        private final Pools.SynchronizedPool<MonitorRunnable> getSharedPool() {
            return MonitorRunnable.pool;
        }

        /**
         * On reuse, type, location, extra and callback are overwritten, but stack keeps whatever
         * was set last, so callers who need a different stack call setStack.
         */
        public final MonitorRunnable obtain(int type, String location, Map<String, String> dimension, MonitorCallback callback) {
            MonitorRunnable monitorRunnable = MonitorRunnable.pool.acquire();
            if (monitorRunnable == null) {
                monitorRunnable = new MonitorRunnable(type, location, callback);
                monitorRunnable.setExtra(dimension);
            } else {
                monitorRunnable.setType(type);
                monitorRunnable.setLocation(location);
                monitorRunnable.setExtra(dimension);
                MonitorRunnable.setCallback(monitorRunnable, callback);
            }

            return monitorRunnable;
        }
    }

    public MonitorRunnable(int type, String location, MonitorCallback callback) {
        this.tag = "XpmMonitorRunnable";
        this.callback = callback;
        this.type = type;
        this.location = location;
    }

    public final String getLocation() {
        return this.location;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * release throws IllegalStateException if this instance is already pooled; that is logged
     * rather than rethrown. When the pool is full, the instance is simply not kept.
     */
    public final void recycle() {
        try {
            this.extra = null;
            INSTANCE.getSharedPool().release(this);
        } catch (IllegalStateException e) {
            XpmLog.Logger.e(this.tag, e.toString());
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
        this.type = type;
    }

    /**
     * Passes the current fields to the callback; extra is null if recycle has already run.
     */
    public void run() {
        this.callback.onReport(this.type, this.location, this.extra, this.stack);
    }

    public static final Pools.SynchronizedPool getPool() {
        return MonitorRunnable.pool;
    }

    /**
     * Static so that obtain can replace the callback on a reused instance, since there is no
     * instance setter for it.
     */
    public static final void setCallback(MonitorRunnable runnable, MonitorCallback callback) {
        runnable.callback = callback;
    }
}
