/*
 * Starts and binds a service class chosen by subclasses, and tracks whether the framework reports
 * the connection as up. connect stores a callback that runs on each onServiceConnected. unbind
 * reverses both the binding and the start.
 */
package cn.zenrevik.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.zenrevik.base.log.LogManager;

public abstract class BaseServiceConnection implements ServiceConnection {
    public enum State {
        NoConnection, Connected
    }

    public interface BindCallback {
        public void onBound();
    }

    /**
     * Only the framework callbacks change this, so it stays NoConnection until the system reports
     * the connection.
     */
    private State state = State.NoConnection;

    private BindCallback callback = null;

    /**
     * Calling this directly keeps whatever callback an earlier connect stored.
     */
    public void bindService(Context context) {
        LogManager.info("BaseServiceConnection", "bind");
        Class<?> cls = getServiceClass();

        Intent intent = new Intent(context, cls);
        // Starting before binding keeps the service running after unbinding, until stopService is
        // called, as unbind does.
        context.startService(intent);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void connect(Context context, BindCallback callback) {
        this.callback = callback;
        bindService(context);
    }

    public void unbind(Context context) {
        // Unbinding a connection that is not bound throws. The exception is swallowed so
        // stopService still runs.
        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        context.stopService(new Intent(context, getServiceClass()));
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        state = State.Connected;
        if (null != callback) {
            callback.onBound();
        }
    }

    public void onServiceDisconnected(ComponentName className) {
        state = State.NoConnection;
    }

    protected abstract Class<? extends BaseService> getServiceClass();

}
