/*
 * Forwards Handler messages to a MessageCallback held only through a WeakReference, so pending
 * messages do not keep the callback reachable. Once the callback is collected, messages that
 * arrive are dropped.
 */
package cn.zenrevik.commercialization;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<MessageCallback> callbackRef;

    public WeakHandler(MessageCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[123] >> 1 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(msg, this, 986);
            if (proxyOneArg.isSupported) {
                return;
            }
        }
        // Read once into a local, so the null check and the call see the same object.
        MessageCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
