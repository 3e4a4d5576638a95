/*
 * Base service that creates the AIDL binder in onCreate and hands it to every client in onBind. It
 * also exposes the latest created instance statically.
 */
package cn.zenrevik.service.remote;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cn.zenrevik.service.BaseService;

public class RemoteServiceWrap extends BaseService {

    /**
     * Assigned at the end of onCreate, so getInstance returns null until the first service
     * instance is created. Nothing here clears it.
     */
    private static RemoteServiceWrap instance;
    private AIDLPlayContentInterfaceImp playContentInterface;
    public static RemoteServiceWrap getInstance(){
        return instance;
    }

    /**
     * onBind is final, so a subclass changes what clients receive only by overriding this method.
     * RemoteService instead uses it to reach the binder.
     */
    protected IBinder getIBinder(){
        return playContentInterface;
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Android calls onCreate before onBind, so the binder already exists when a client binds.
        return getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playContentInterface =
                new AIDLPlayContentInterfaceImp();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
