/*
 * Stand-in for the Mars xlog library (com.tencent.mars.xlog), which no registry serves. Only the
 * members the app calls. It writes plain text log lines to a file per day in the log directory
 * (no compression or encryption; the public key is not used).
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file appender: lines go to {@code <logDir>/<prefix>_<yyyyMMdd>.xlog}.
 */
public class Xlog {
    private static final Object lock = new Object();
    private static File logDir;
    private static String prefix = "xlog";
    private static int level;
    private static Writer writer;
    private static String writerDay;

    /**
     * Opens the appender. Lines below level are dropped; mode and the key are not used.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
        synchronized (lock) {
            Xlog.level = level;
            Xlog.logDir = new File(logDir);
            Xlog.logDir.mkdirs();
            if (namePrefix != null) {
                prefix = namePrefix;
            }
        }
    }

    void write(int lineLevel, String levelName, String tag, String msg) {
        if (lineLevel < level) {
            return;
        }
        synchronized (lock) {
            if (logDir == null) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            try {
                if (writer == null || !day.equals(writerDay)) {
                    close();
                    writer = new FileWriter(new File(logDir, prefix + "_" + day + ".xlog"), true);
                    writerDay = day;
                }
                writer.write("[" + levelName + "]["
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                        + "][" + Thread.currentThread().getId() + "][" + tag + "] " + msg + "\n");
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    static void flush() {
        synchronized (lock) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    writer = null;
                }
            }
        }
    }

    static void close() {
        synchronized (lock) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // the file is dropped either way
                }
                writer = null;
            }
        }
    }
}
