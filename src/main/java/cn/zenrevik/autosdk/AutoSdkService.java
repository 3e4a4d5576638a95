/*
 * Bound service that gives every client the same AutoSdkBinder instance and asks to keep running.
 */
package cn.zenrevik.autosdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AutoSdkService extends Service {

    /**
     * Created with the service, so each service instance has one binder.
     */
    private AutoSdkBinder binder = new AutoSdkBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1 is Service.START_STICKY, so the system recreates the service after killing it.
        return 1;
    }

}
