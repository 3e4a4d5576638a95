/*
 * Keeps one shared toast, built from a custom layout and centred on screen. makeText writes the
 * text into the shared message view and returns the single instance, and show displays it.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ToastHelper {
    private Toast toast;

    /**
     * Created on the first makeText call and reused after that; messageView belongs to this
     * instance's layout.
     */
    private static ToastHelper instance;
    private static TextView messageView;

    private ToastHelper() {
    }

    private ToastHelper(Context context) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_text_index, null);
        messageView = toastRoot.findViewById(com.airbnb.lottie.R.id.content);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static ToastHelper makeText(final Context context, final CharSequence text) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[48] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{context, text}, null, 385);
            if (proxyResult.isSupported) {
                return (ToastHelper) proxyResult.result;
            }
        }
        // Not synchronized. The first caller's application Context is held by the Toast for as long
        // as the instance lives.
        if (instance == null) {
            // The context must be non-null on the first call, because getApplicationContext is
            // called on it. Later calls never read it.
            instance = new ToastHelper(context.getApplicationContext());
        }

        // Each call overwrites the text, so whoever calls show later displays the text from the
        // most recent makeText.
        messageView.setText(text);
        return instance;
    }

    public void show() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[50] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 403).isSupported) {
            return;
        }
        // toast is null only for an instance built with the no-argument constructor.
        if (toast != null) {
            toast.show();
        }
    }
}
