/*
 * Client-side connection for the AutoSdk service. On connect, it turns the IBinder into an
 * AutoSdkInterface proxy, keeps it for getService, logs, and reports true to the optional
 * callback. On disconnect, it logs and reports false. Each callback first checks a switch bit and
 * stops early when SwordProxy handles the call.
 */
package cn.zenrevik.autosdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class AutoSdkServiceConnection implements ServiceConnection {

    /**
     * Null until onServiceConnected stores it; onServiceDisconnected does not reset it.
     */
    private AutoSdkInterface service;
    private ServiceCallback callback;

    public AutoSdkServiceConnection(ServiceCallback callback) {
        this.callback = callback;
    }

    public AutoSdkInterface getService() {
        return service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        // hotfix hook: a patched implementation may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[3] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{name, iBinder}, this, 26).isSupported) {
            return;
        }
        service = AutoSdkInterface.AutoSdkStub.asInterface(iBinder);
        Log.e("AutoSdkService", "音乐盒后台服务连接成功");
        // The callback may be null, in which case connection changes are only logged.
        if (this.callback != null) {
            this.callback.onConnectionChanged(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[7] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(name, this, 62).isSupported) {
            return;
        }
        Log.e("AutoSdkService", "音乐盒后台服务断开");
        if (this.callback != null) {
            this.callback.onConnectionChanged(false);
        }
    }

}
