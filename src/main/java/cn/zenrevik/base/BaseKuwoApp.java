package cn.zenrevik.base;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's Application classes. The app object the system creates is returned by
 * {@link #getInstance()}; a wrapper built with {@link #BaseKuwoApp(BaseKuwoApp)}
 * (a module's own app object) takes its context from the app it wraps and leaves the instance as
 * it is. Subclasses name the process they run in and the notification of the foreground service.
 */
public abstract class BaseKuwoApp extends Application {
    private static BaseKuwoApp instance;

    private final BaseKuwoApp host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean exiting = false;

    public BaseKuwoApp() {
        host = null;
        instance = this;
    }

    protected BaseKuwoApp(BaseKuwoApp host) {
        this.host = host;
        if (instance == null) {
            instance = host;
        }
    }

    public static BaseKuwoApp getInstance() {
        return instance;
    }

    /**
     * The application context, or this object before a context is attached.
     */
    public Context getAppContext() {
        if (host != null) {
            return host.getAppContext();
        }
        Context context = getBaseContext() == null ? null : getApplicationContext();
        return context == null ? this : context;
    }

    /**
     * The Android application object: the app itself (a subclass may hand out another one).
     */
    public static Application getApplication() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public static long getMainThreadId() {
        return Looper.getMainLooper().getThread().getId();
    }

    /**
     * True once the app is terminating; messages sent after that are dropped.
     */
    public boolean isExiting() {
        return exiting;
    }

    @Override
    public void onTerminate() {
        exiting = true;
        super.onTerminate();
    }

    /**
     * The notification the foreground service shows.
     */
    public Notification getNotification() {
        return getForegroundNotification();
    }

    /**
     * Name of the process the app's main work runs in, or null for the default process.
     */
    public abstract String getTargetProcessName();

    public abstract Notification getForegroundNotification();

    /**
     * True in the process that runs the app's main work (see {@link #getTargetProcessName()}).
     */
    public abstract boolean isMainProcess();
}
