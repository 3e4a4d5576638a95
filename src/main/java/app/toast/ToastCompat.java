/*
 * Looks up Toast's private mTN field and its mHandler field once by reflection, then lets callers
 * replace a toast's handler with SafeHandler. SafeHandler runs messages through the original
 * handler and swallows any exception they throw. If the lookup fails, the fields stay null and
 * hookToast's catch leaves the toast unchanged.
 */
package app.toast;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {
    private static Field tnField;
    private static Field tnHandlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            tnHandlerField = tnField.getType().getDeclaredField("mHandler");
            tnHandlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    // Wraps the toast's internal handler so exceptions thrown while showing it are swallowed
    public static void hookToast(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) tnHandlerField.get(tn);
            tnHandlerField.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
        }
    }

    private static class SafeHandler extends Handler {
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // For a message without a callback, Handler.dispatchMessage calls handleMessage,
                // which passes it on to the original handler inside this try.
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //需要委托给原Handler执行
            target.handleMessage(msg);
        }
    }
}
