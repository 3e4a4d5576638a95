package messaging;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named worker thread with its own looper. Players and downloaders post their work and
 * callbacks to {@link #getHandler()} so that they run in order, off the main thread.
 */
public class CallbackExecutor {
    private final HandlerThread thread;
    private final Handler handler;

    public CallbackExecutor() {
        this("CallbackExecutor");
    }

    public CallbackExecutor(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Stops the thread once the messages already queued have run.
     */
    public void quit() {
        thread.quitSafely();
    }
}
