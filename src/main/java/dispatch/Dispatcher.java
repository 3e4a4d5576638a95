/*
 * Singleton facade that forwards every call to MessageManager's singleton. Priority targets are
 * paired with BaseView listeners or typed tasks, and plain callbacks with handlers or delays.
 */
package dispatch;

import android.os.Handler;

import base.BaseView;
import app.message.MessageManager;

public final class Dispatcher {
    /**
     * Package-private, so code outside this package obtains the shared instance through
     * getInstance.
     */
    Dispatcher() {
    }

    /**
     * Returns the instance created during class initialization, so all callers share it.
     */
    public static Dispatcher getInstance() {
        return instance;
    }

    public void registerService(Priority2 priority, BaseView listener) {
        MessageManager.getInstance().register(priority, listener);
    }

    public void unregisterService(Priority2 priority, BaseView listener) {
        MessageManager.getInstance().unregister(priority, listener);
    }

    /**
     * Forwards to MessageManager.sendSync, while dispatchTyped forwards to send. Any difference in
     * timing is decided by MessageManager.
     */
    public <T extends BaseView> void sendSync(Priority2 priority, TypedCallback<T> task) {
        MessageManager.getInstance().sendSync(priority, task);
    }

    public void postSync(Callback callback) {
        MessageManager.getInstance().postSync(callback);
    }

    public <T extends BaseView> void runSync(Handler handler, Callback task) {
        MessageManager.getInstance().runSync(handler, task);
    }

    public <T extends BaseView> void dispatchDelayed(Handler handler, int delay, Callback task) {
        MessageManager.getInstance().dispatchDelayed(handler, delay, task);
    }

    public void dispatch(Handler handler, Callback task) {
        MessageManager.getInstance().dispatch(handler, task);
    }

    public void postDelayed(int delay, Callback task) {
        MessageManager.getInstance().postDelayed(delay, task);
    }

    public <T extends BaseView> void dispatchTyped(Priority2 priority, TypedCallback<T> task) {
        MessageManager.getInstance().send(priority, task);
    }

    public void removeCallback(Callback task) {
        MessageManager.getInstance().post(task);
    }

    /**
     * Base for untyped tasks. The int constructor passes a delay through to DelayedMessageTask.
     */
    public static abstract class Callback extends MessageManager.DelayedMessageTask {
        public Callback() {
        }

        public Callback(int delay) {
            super(delay);
        }
    }

    /**
     * Task bound to a BaseView type. It is used with the priority-targeted sendSync and
     * dispatchTyped.
     */
    public static abstract class TypedCallback<T extends BaseView> extends MessageManager.MessageTask<T> {
    }

    /**
     * Created during class initialization, before any getInstance call can return it.
     */
    private final static Dispatcher instance = new Dispatcher();
}
