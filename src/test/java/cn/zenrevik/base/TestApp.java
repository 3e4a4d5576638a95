package cn.zenrevik.base;

import android.app.Notification;

/**
 * The application object the foundation tests run in: a plain BaseKuwoApp without the app's
 * start-up work.
 */
public class TestApp extends BaseKuwoApp {
    @Override
    public String getTargetProcessName() {
        return null;
    }

    @Override
    public Notification getForegroundNotification() {
        return null;
    }

    @Override
    public boolean isMainProcess() {
        return true;
    }
}
