/*
 * Shows short toasts from any thread using a context held in a static field, set by setContext or,
 * when unset, taken from App.getApplication(); show simply calls showToast.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.zenrevik.application.App;
import app.message.MessageManager;

public class ToastUtils {
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void showToast(final String message) {
        final Handler handler = App.getHandler();
        // The fallback context is stored for later calls; if it is also null the message is
        // dropped without any toast.
        if (appContext == null) {
            appContext = App.getApplication();
        }
        if (appContext != null) {
            // Shown directly on the main thread or when there is no handler, otherwise posted to
            // the handler.
            if (handler == null || Thread.currentThread().getId() == App.getMainThreadId()) {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            } else {
                handler.post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        // Reads the static field when the task runs, so a setContext call made
                        // after posting decides which context is used.
                        Toast.makeText(ToastUtils.appContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    public static void show(String message) {
        showToast(message);
    }
}
