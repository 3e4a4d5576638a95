/*
 * Routes tagged log calls to a pluggable Logger2 backend after filtering them by a bit mask of
 * enabled levels. Two ready-made backends write to Android's Log or to xlog, each prefixing
 * messages with its own tag. setLogger chooses the active backend, and until it is called every
 * level method does nothing. The mask lives in showType: setShowType changes it in memory and
 * persists it in ConfigStore, while registerShowTypeObserver reloads it whenever the matching
 * preference URI changes.
 */
package cn.zenrevik.base.log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.preference.PreferenceContentProvider;
import cn.zenrevik.base.thread.KwThreadPool;

import log.Logger2;
import cn.zenrevik.base.config.ConfigStore;

public class LogManager {

    /**
     * The active backend; null until setLogger is called, and the level methods check it before
     * use.
     */
    private static Logger2 logger;

    private static final Logger2 androidLogger = new Logger2() {
        // A prefix tag added in brackets to every message; it starts at the default and can be
        // replaced once.
        private String tag = "KuwoMusic";

        @Override
        public void verbose(String tag, String msg) {
            android.util.Log.v(tag, "[" + this.tag + "]" + msg);
        }

        // Replaces the prefix only while it still equals the default, so the first setTag wins and
        // later calls are ignored.
        @Override
        public void setTag(String tag) {
            if ("KuwoMusic".equals(this.tag)) {
                this.tag = tag;
            }
        }

        // Messages over 3000 chars are split into 3000-char pieces, with the piece index appended
        // to the tag. For example, 7000 chars go out as "T 0" (chars 0-2999), "T 1" (3000-5999)
        // and "T 2" (the last 1000).
        @Override
        public void d(String tag, String msg) {
            if (msg.length() > 3000) {
                for (int i = 0; i < msg.length(); i += 3000) {
                    int endIndex = i + 3000;
                    String printString = "";
                    if (endIndex < msg.length()) {
                        printString = msg.substring(i, endIndex);
                        android.util.Log.d(tag + " " + i / 3000, "[" + this.tag + "] "
                                + printString);
                    } else {
                        printString = msg.substring(i);
                        android.util.Log.d(tag + " " + i / 3000, "[" + this.tag + "] "
                                + printString);
                    }
                }
            } else {
                android.util.Log.d(tag, "[" + this.tag + "]" + msg);
            }
        }

        @Override
        public void e(String tag, String msg) {
            android.util.Log.e(tag, "[" + this.tag + "]" + msg);
        }

        @Override
        public void i(String tag, String msg) {
            android.util.Log.i(tag, "[" + this.tag + "]" + msg);
        }

        @Override
        public void w(String tag, String msg) {
            android.util.Log.w(tag, "[" + this.tag + "]" + msg);
        }

        @Override
        public void e(String tag, String msg, Throwable t) {
            android.util.Log.e(tag, "[" + this.tag + "]" + msg, t);
        }
    };

    /**
     * Behaves like androidLogger, including the one-time tag and the 3000-char chunking, but
     * writes through xlog.
     */
    private static final Logger2 xlogLogger = new Logger2() {
        private String tag = "KuwoMusic";

        @Override
        public void verbose(String tag, String msg) {
            com.tencent.mars.xlog.Log.v(tag, "[" + this.tag + "]" + msg);
        }

        @Override
        public void setTag(String tag) {
            if ("KuwoMusic".equals(this.tag)) {
                this.tag = tag;
            }
        }

        @Override
        public void d(String tag, String msg) {
            if (msg.length() > 3000) {
                for (int i = 0; i < msg.length(); i += 3000) {
                    int endIndex = i + 3000;
                    String printString = "";
                    if (endIndex < msg.length()) {
                        printString = msg.substring(i, endIndex);
                        com.tencent.mars.xlog.Log.d(tag + " " + i / 3000, "[" + this.tag + "] "
                                + printString);
                    } else {
                        printString = msg.substring(i);
                        com.tencent.mars.xlog.Log.d(tag + " " + i / 3000, "[" + this.tag + "] "
                                + printString);
                    }
                }
            } else {
                com.tencent.mars.xlog.Log.d(tag, "[" + this.tag + "]" + msg);
            }
        }

        @Override
        public void e(String tag, String msg) {
            com.tencent.mars.xlog.Log.e(tag, "[" + this.tag + "]" + msg);
        }

        @Override
        public void i(String tag, String msg) {
            com.tencent.mars.xlog.Log.i(tag, "[" + this.tag + "]" + msg);
        }

        @Override
        public void w(String tag, String msg) {
            com.tencent.mars.xlog.Log.w(tag, "[" + this.tag + "]" + msg);
        }

        @Override
        public void e(String tag, String msg, Throwable t) {
            com.tencent.mars.xlog.Log.e(tag, "[" + this.tag + "]" + msg, t);
        }
    };

    /**
     * The level bits used here are info 1, debug 4, verbose and warn 8, and error 16.
     */
    public static void debug(String tag, String msg) {
        if (logger != null && isShowTypeEnabled(4)) {
            logger.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logger != null && isShowTypeEnabled(16)) {
            logger.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg,
                                          Throwable throwable) {
        if (logger != null && isShowTypeEnabled(16)) {
            logger.e(tag, msg, throwable);
        }
    }

    /**
     * Logs with an empty message, under the error bit 16.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        LogManager.errorWithThrowable(tag, "", throwable);
    }

    public static Logger2 getAndroidLogger() {
        return androidLogger;
    }

    public static int getShowType() {
        return showType;
    }

    /**
     * -1 has every bit set, so all levels pass until the mask is changed.
     */
    private static int showType = -1;

    /**
     * Every bit of the argument must be set. For example, showType 5 (1+4) lets info and debug
     * through but not error (16); 31 enables every bit checked here.
     */
    private static boolean isShowTypeEnabled(int showLogType) {
        return ((showType & (showLogType)) == (showLogType));
    }

    public static Logger2 getXlogLogger() {
        return xlogLogger;
    }

    /**
     * Short form of info.
     */
    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (logger != null && isShowTypeEnabled(1)) {
            logger.i(tag, msg);
        }
    }

    /**
     * Goes straight to the backend, bypassing the level mask.
     */
    public static void logKuwoException(Throwable throwable) {
        logger.e("KwLog", "KuwoException", throwable);
    }

    /**
     * Does nothing without an application context. The observer runs on the main handler and
     * rereads the mask from ConfigStore, falling back to 31, each time the key_show_type URI under
     * the preference provider reports a change.
     */
    public static void registerShowTypeObserver() {
        final Context context = BaseKuwoApp.getApplication();
        android.util.Log.i("KwLog", "register context: " + context);
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri showLogUri = Uri.withAppendedPath(PreferenceContentProvider.getContentUri(), "URL_SETTING/key_show_type");
        android.util.Log.i("KwLog", "register uri: " + showLogUri);
        resolver.registerContentObserver(showLogUri, false,
                new ContentObserver(BaseKuwoApp.getInstance().getMainHandler()) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        showType = ConfigStore.getInt(
                                "section_kuwo_log", "key_show_type",
                                31);
                        android.util.Log.i("KwLog", "onChange showLogType : " + showType);
                    }
                });
    }

    public static void setTag(String tag) {
        if (logger != null) {
            logger.setTag(tag);
        }
    }

    /**
     * Takes effect for all later calls; passing null silences every level method.
     */
    public static void setLogger(Logger2 logger) {
        LogManager.logger = logger;
    }

    /**
     * The in-memory mask changes at once. Persisting runs later on the thread pool, and any
     * exception there is swallowed without logging.
     */
    public static void setShowType(final int type) {
        showType = type;
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigStore.setInt(
                            "section_kuwo_log", "key_show_type",
                            type, true);
                    android.util.Log.i("KwLog", "ShowType：" + type + " success");
                } catch (Exception e) {

                }

            }
        });


    }

    public static void verbose(String tag, String msg) {
        if (logger != null && isShowTypeEnabled(8)) {
            logger.verbose(tag, msg);
        }
    }

    /**
     * Shares bit 8 with verbose, so enabling one enables the other.
     */
    public static void warn(String tag, String msg) {
        if (logger != null && isShowTypeEnabled(8)) {
            logger.w(tag, msg);
        }
    }

}
