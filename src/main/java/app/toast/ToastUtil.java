/*
 * Shows a short toast with the application context through Dispatcher callbacks. The toast goes
 * through ToastCompat's handler wrap only on API level 25 (N_MR1), and any exception raised while
 * building or showing it is ignored.
 */
package app.toast;

import android.os.Build;
import android.widget.Toast;

import app.core3.KuwoApp;
import dispatch.Dispatcher;

public final class ToastUtil {

    private static void showPatched(Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat.hookToast(toast);
            toast.show();
        } else {
            toast.show();
        }
    }

    /**
     * Always passes false, so toasts from here use LENGTH_SHORT; the text goes through two nested
     * postSync calls before the toast is made.
     */
    public static void show(final String text) {
        Dispatcher.getInstance().postSync(new Dispatcher.Callback() {
            @Override
            public void handle() {
                showWithDuration(text, false);
            }
        });
    }

    private static void showWithDuration(final String text, final boolean isLong) {
        Dispatcher.getInstance().postSync(new Dispatcher.Callback() {
            @Override
            public void handle() {
                try {
                    Toast toast = Toast.makeText(KuwoApp.getApplication().getApplicationContext(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    showPatched(toast);
                } catch (Exception e) {
                    // failures to show a toast are ignored
                }
            }
        });
    }
}
