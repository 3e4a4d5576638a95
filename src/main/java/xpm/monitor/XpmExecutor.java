/*
 * Runs monitoring tasks on one shared Executor held in a static field. A caller may install one
 * through setExecutor. Otherwise the first execute call creates a single-thread executor, and
 * tasks then run one at a time in submission order.
 */
package xpm.monitor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class XpmExecutor {
    public static final XpmExecutorHolder INSTANCE = new XpmExecutorHolder();
    private static Executor executor;

    public static final Executor getExecutor() {
        return executor;
    }

    public static final void setExecutor(Executor value) {
        executor = value;
    }

    public static final class XpmExecutorHolder {
        private XpmExecutorHolder() {
        }

        private final Executor getExecutor() {
            return XpmExecutor.getExecutor();
        }

        private final void setExecutor(Executor executor) {
            XpmExecutor.setExecutor(executor);
        }

        public final void execute(Runnable runnable) {
            // 首次使用时创建单线程执行器
            if (getExecutor() == null) {
                setExecutor(Executors.newSingleThreadExecutor());
            }
            Executor executor = getExecutor();
            executor.execute(runnable);
        }
    }
}
