/*
 * Singleton binding to RemoteService. On connect it wraps the binder as AIDLPlayContentInterface,
 * passes it the delegate from DelegateProvider, links a death recipient and sends a local client
 * Binder token, then lets the base class finish the connect. playInterface is null before the
 * first connect and after a disconnect; MainService treats that null as the cue to connect.
 */
package cn.zenrevik.changtingkit.service;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.BaseService;
import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import delegate.DelegateProvider;

public class RemoteServiceConnection extends BaseServiceConnection {
    /**
     * One Binder for the singleton's whole life, so the same token is sent on every connection.
     */
    private final IBinder clientBinder = new Binder();
    private static final RemoteServiceConnection instance = new RemoteServiceConnection();
    private AIDLPlayContentInterface playInterface;
    /**
     * On binder death it only logs and unlinks; playInterface stays set until
     * onServiceDisconnected clears it.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.e("RemoteServiceConnection", "play Service binderDied ");
            if (playInterface != null) {
                playInterface.asBinder().unlinkToDeath(deathRecipient,0);
            }
        }
    };

    /**
     * Private constructor; getInstance returns the single instance.
     */
    private RemoteServiceConnection() {

    }

    public static RemoteServiceConnection getInstance() {
        return instance;
    }

    @Override
    public Class<? extends BaseService> getServiceClass() {
        return RemoteService.class;
    }

    public AIDLPlayContentInterface getPlayInterface() {
        return playInterface;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogManager.info("RemoteServiceConnection", "onServiceConnected" + " componentName: " + name.getClassName());
        playInterface = AIDLPlayContentInterface.Stub.asInterface(service);

        // Each step has its own try, so a failure in one still lets the later steps run; delegate
        // errors go to LogFacade and the others are printed.
        try {
            playInterface.setDelegate(DelegateProvider.getDelegate());
        } catch (RemoteException e) {
            LogFacade.error("RemoteServiceConnection", e);
        }
        try {
            service.linkToDeath(deathRecipient, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            playInterface.setClient(clientBinder);
        }catch(Exception e){
            e.printStackTrace();
        }

        // The base class runs only after playInterface is assigned and set up, so whatever it does
        // on connect sees a ready interface.
        super.onServiceConnected(name, service);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        LogManager.info("RemoteServiceConnection", "onServiceDisconnected" + " componentName: " + name.getClassName());
        // Cleared after the base class handles the disconnect, so getPlayInterface returns null
        // and the next MainService start reconnects.
        playInterface = null;
    }
}
