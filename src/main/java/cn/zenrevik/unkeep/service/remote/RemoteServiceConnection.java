/*
 * Keeps one connection to the music play service. When the service connects, onServiceConnected
 * stores its binder and wraps it as the play interface, hands the service DelegateProvider's
 * listener and a client token, and only then lets the base class handle the connection. On
 * disconnect the base class is told first, then both fields are cleared. Before a connection or
 * after a disconnect, the getters return null.
 */
package cn.zenrevik.unkeep.service.remote;

import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.service.remote.RemoteService;
import delegate.DelegateProvider;

/**
 * The app's connection to the music play service (RemoteService). While connected it holds the
 * service's binder and play interface.
 */
public class RemoteServiceConnection extends BaseServiceConnection {
    private static final String TAG = "RemoteServiceConnection";
    /**
     * Created once at class load; the private constructor keeps it the only instance.
     */
    private static final RemoteServiceConnection instance = new RemoteServiceConnection();
    /** Token that ties the service's life to this client. */
    private final IBinder clientBinder = new Binder();
    private IBinder binder;
    private AIDLPlayContentInterface playInterface;

    private RemoteServiceConnection() {
    }

    public static RemoteServiceConnection getInstance() {
        return instance;
    }

    @Override
    protected Class<? extends BaseService> getServiceClass() {
        return RemoteService.class;
    }

    public IBinder getBinder() {
        return binder;
    }

    public AIDLPlayContentInterface getPlayInterface() {
        return playInterface;
    }

    /**
     * Starts and binds the play service.
     */
    public void connect(Context context) {
        bindService(context);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogManager.info(TAG, "onServiceConnected " + name.getClassName());
        binder = service;
        playInterface = AIDLPlayContentInterface.Stub.asInterface(service);
        // The two setup calls are made only when the binder could be wrapped.
        if (playInterface != null) {
            // If setDelegate throws, setClient is skipped; the failure is only logged and the
            // binder and interface stay set.
            try {
                playInterface.setDelegate(DelegateProvider.getDelegate());
                playInterface.setClient(clientBinder);
            } catch (Exception e) {
                LogManager.error(TAG, "onServiceConnected: " + e);
            }
        }
        // Called last, so the binder and play interface are already set when the base class
        // handles the connection.
        super.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        LogManager.info(TAG, "onServiceDisconnected " + name.getClassName());
        binder = null;
        playInterface = null;
    }
}
