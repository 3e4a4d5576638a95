package cn.zenrevik.open;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DeviceUtils;

/**
 * The host application the online tests run in: the app's App with a channel of its own, as a
 * host app (KwApp) gives one; the VIN code the API checks is built from it at start.
 */
public class OnlineTestApp extends App {
    @Override
    public String getChannel() {
        return "online-test";
    }

    /**
     * Starts as in a new process. The test JVM keeps static state from the apps of earlier test
     * classes, so the device set-up (and the VIN code it builds from the channel) would otherwise
     * be the last app's; the app's own start then runs it for this app.
     */
    @Override
    public void onCreate() {
        DeviceUtils.initialized = false;
        super.onCreate();
    }
}
