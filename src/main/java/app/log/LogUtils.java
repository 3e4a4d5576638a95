/*
 * Switches framework logging between full output (type 31) and none (type 0), and picks the logger
 * to match. With logging off there is no logger; otherwise the xlog logger is used on CPU types
 * other than 2 and 3 when AppInfo enables it, and the Android logger in every other case.
 * setShowLog marks the choice as made by the user. init then applies false if the user made no
 * choice, or re-applies a saved choice whose earlier application threw. The remaining methods
 * format quku items, lists and Music objects into one-line strings for log messages.
 */
package app.log;

import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.DeviceCompat;

import cn.zenrevik.base.config.ConfigStore;

import java.util.List;

/**
 * 日志开关与输出类型的设置，以及日志内容的格式化
 */
public class LogUtils {

    /**
     * Mirrors the type last sent to LogManager from this class; init sends it again at its end.
     */
    private static int logType = 31;

    /**
     * savedShowLog holds a value only when applyLogSetting threw, and logInitialized turns true
     * only after a run completes, which is how init knows it must retry.
     */
    private static boolean savedShowLog = false;
    private static boolean showLogSet = false;
    private static boolean logInitialized = false;

    /**
     * When logging is turned off and logType is already 0, this only logs, but the logger choice
     * below still runs.
     */
    private static void applyLogSetting(boolean showLog) {
        try {
            if (showLog) {
                logType = 31;
                LogManager.setShowType(31);
            } else {
                if (logType != 0) {
                    logType = 0;
                    LogManager.setShowType(0);
                } else {
                    Log.i("LogUtils", " already set logType logType:" + logType);
                }
            }

            // Decides by LogManager's own show type, not by logType, so a type set elsewhere still
            // chooses between no logger and a real one.
            if (LogManager.getShowType() == 0) {
                LogManager.setLogger(null);
            } else {
                if (DeviceCompat.getCpuType() != 2
                        && DeviceCompat.getCpuType() != 3
                        && AppInfo.isXLogEnabled()) {
                    LogManager.setLogger(LogManager.getXlogLogger());
                } else {
                    LogManager.setLogger(LogManager.getAndroidLogger());
                }
            }
            logInitialized = true;
            Log.i("LogUtils", "" + ConfigStore.getBoolean("appconfig", "KEY_SHOW_LOG", false));
        } catch (Exception e) {
            savedShowLog = showLog;
            Log.i("LogUtils", "" + savedShowLog);
        }
    }

    /**
     * Protected so that LogInitializer, in the same package, can call it.
     */
    protected static void init() {
        if (showLogSet) {
            if (!logInitialized) {
                Log.i("LogUtils", "" + savedShowLog);
                applyLogSetting(savedShowLog);
            }
        } else {
            Log.i("LogUtils", "用户未设置isShowLog：" + savedShowLog);
            applyLogSetting(false);
        }

        Log.i("LogUtils", "ShowType：" + logType);
        // Sends logType once more, so LogManager ends at the value stored here whichever branch
        // ran.
        LogManager.setShowType(logType);
    }

    public static void setShowLog(boolean showLog) {
        Log.i("LogUtils", "DemoPlayer(demo2.6.8.3).setShowLog()->showLog: " + showLog);
        showLogSet = true;
        applyLogSetting(showLog);
    }


    /**
     * Sets the type directly and does not choose a new logger; a logger that applyLogSetting
     * cleared at type 0 stays cleared.
     */
    public static void setShowType(int showType) {
        Log.i("LogUtils", "setShowType：" +  logType);
        logType = showType;
        LogManager.setShowType(showType);
    }

    public static int getLogType() {
        return logType;
    }

    /**
     * Never returns null. A list item also gets its cover, and a BillboardInfo gets each tab's id
     * and cover; the id follows the class name with no separator.
     */
    public static String itemToString(BaseQukuItem item) {
        StringBuffer value = new StringBuffer();
        if (item == null) {
            return value.append("item is null").toString();
        }
        value.append("item: " + item.getClass().getSimpleName());
        value.append("" + item.getId());
        value.append(" name: " + item.getName());
        if (item instanceof BaseQukuItemList) {
            value.append(" digest: " + ((BaseQukuItemList) item).getCover());
        }

        if (item instanceof BillboardInfo) {
            List<TabInfo> tabInfos = ((BillboardInfo) item).getTabs();
            if (tabInfos != null && tabInfos.size() > 0) {
                value.append(" tabinfos: ");
                for (TabInfo tabInfo : tabInfos) {
                    value.append("" + tabInfo.getId() + " digest: " + tabInfo.getCover());
                }
            }
        }

        return value.toString();
    }

    /**
     * Music elements go through musicToString and others through their toString; a null or empty
     * list yields a fixed message instead.
     */
    public static String listToString(List items) {
        StringBuffer value = new StringBuffer("[");
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof Music) {
                    value.append(" music: " + musicToString((Music) items.get(i)));
                } else {
                    value.append(" item: " + items.get(i));
                }
            }
            value.append("]");
        } else {
            value.append("list is empty");
        }
        return value.toString();
    }

    /**
     * Null-safe; otherwise joins the id, name, play-free and download-free flags, file path and
     * star flag.
     */
    public static String musicToString(Music music) {
        if (music == null) {
            return "muisc == null";
        } else {
            return "music " + music.id + " name: " + music.name + " playfree: " + music.isPlayFree()
                    + " download free: " + music.isDownloadFree() + " path: " + music.filePath + " isStar:" + music.isStar;
        }
    }
}
