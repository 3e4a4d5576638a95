package dispatch;

import android.os.Handler;

import base.BaseView;
import app.message.MessageManager;

/**
 * A single shared instance. It holds no state, and every method forwards to the MessageManager
 * singleton.
 */
public final class Dispatcher {
    /**
     * The constructor is package-private, so other packages must use getInstance().
     */
    Dispatcher() {
    }

    public static Dispatcher getInstance() {
        return instance;
    }

    public void registerService(Priority2 priority, BaseView listener) {
        MessageManager.getInstance().register(priority, listener);
    }

    public void unregisterService(Priority2 priority, BaseView listener) {
        MessageManager.getInstance().unregister(priority, listener);
    }

    public <T extends BaseView> void registerTyped(Priority2 priority, TypedCallback<T> registration) {
        MessageManager.getInstance().sendSync(priority, registration);
    }

    public void unregisterCallback(Callback callback) {
        MessageManager.getInstance().postSync(callback);
    }

    public <T extends BaseView> void registerTypedOnHandler(Handler handler, Callback registration) {
        MessageManager.getInstance().runSync(handler, registration);
    }

    public <T extends BaseView> void registerWithHandlerAndCode(Handler handler, int code, Callback registration) {
        MessageManager.getInstance().dispatchDelayed(handler, code, registration);
    }

    public void registerWithHandler(Handler handler, Callback registration) {
        MessageManager.getInstance().dispatch(handler, registration);
    }

    public void registerWithCode(int code, Callback registration) {
        MessageManager.getInstance().postDelayed(code, registration);
    }

    public <T extends BaseView> void dispatchTyped(Priority2 priority, TypedCallback<T> registration) {
        MessageManager.getInstance().send(priority, registration);
    }

    public void removeCallback(Callback registration) {
        MessageManager.getInstance().post(registration);
    }

    /**
     * The int constructor passes its delay to DelayedMessageTask. The no-arg one leaves the base
     * default.
     */
    public static abstract class Callback extends MessageManager.DelayedMessageTask {
        public Callback() {
        }

        public Callback(int delay) {
            super(delay);
        }
    }

    public static abstract class TypedCallback<T extends BaseView> extends MessageManager.MessageTask<T> {
    }

    /**
     * Although declared last, this field is set when the class initialises, before getInstance()
     * can return it.
     */
    private final static Dispatcher instance = new Dispatcher();
}
