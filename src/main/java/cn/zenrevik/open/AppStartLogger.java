/*
 * Reports app start and new install events to ServiceLogReporter, each guarded by its own static
 * flag, so once a flag is set, later calls only write an info log and return.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;

public class AppStartLogger {

    private static final String TAG = "i";
    /**
     * Set on the first sendAppStart call and never cleared, so every later call skips the report.
     */
    private static boolean started = false;
    private static boolean installed = false;

    public static void sendAppStart() {
        LogFacade.logInfo(TAG, "sendAppStart:" + started);
        if (started) {
            return;
        }
        started = true;

        System.currentTimeMillis();

        ServiceLogReporter.logAppEvent(AppLog.LogType.Start);
    }

    public static void sendNewInstall() {
        LogFacade.logInfo(TAG, "sendNewInstall:" + installed);
        if (installed) {
            return;
        }
        installed = true;
        ServiceLogReporter.logAppEvent(AppLog.LogType.Install);
    }
}
