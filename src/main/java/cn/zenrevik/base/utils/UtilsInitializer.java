package cn.zenrevik.base.utils;

import android.app.Application;

import cn.zenrevik.base.util.TimeReceiverUtils;

/**
 * The last step of the main process's start for the shared utils: the minute tick that the
 * timers of the app (free mode, recommendations) listen to starts here.
 */
public class UtilsInitializer {
    public static void init(Application application) {
        TimeReceiverUtils.registerTimeReceiver(application);
    }
}
