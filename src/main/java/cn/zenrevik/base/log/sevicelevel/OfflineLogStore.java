/*
 * Keeps log records that could not be uploaded as files in the directory returned by
 * PathUtils.getPath(12), one file per record, named by save time in milliseconds and the content's
 * hash code. saveLog writes a file. getOfflineLogs and hasOfflineLogs see only files that
 * isExpired does not reject, and deleteExpiredLogs removes the rest. Each TypedLog handed out is
 * tagged with its file's absolute path, which deleteOfflineLog and the uploader later use to reach
 * the file. No state is kept besides the two filters, so every call reads the directory afresh.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.LogContent;
import cn.zenrevik.base.log.sevicelevel.bean.TypedLog;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

class OfflineLogStore {

    /**
     * Returns true whenever the directory could be listed, even if nothing was expired, and false
     * only when listFiles gives null, as for a missing directory. The results of the individual
     * deletions are ignored.
     */
    public static boolean deleteExpiredLogs() {
        File fileDir = new File(PathUtils.getPath(12));
        File[] files = fileDir.listFiles(expiredLogFilter);
        if(files!=null){
            for (File file : files) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
            return true;
        }
        return false;

    }

    /**
     * The tag is the absolute path set by getOfflineLogs, so this deletes the file the log came
     * from and returns the result of FileUtils.deleteFile.
     */
    public static boolean deleteOfflineLog(TypedLog log) {
        String tag = log.getTag();
        return FileUtils.deleteFile(tag);
    }

    public static void saveLog(LogContent logContent) {

        String logString = logContent.getContent();
        // The name has the form <millis>_<hash>.dat that isExpired checks. Two records with the
        // same content saved in the same millisecond map to one file, and the later write replaces
        // the earlier. Only the content is stored; the sender adds LogContent.PREFIX and SUFFIX
        // when it uploads the file.
        String logFileName = PathUtils.getPath(12) + System.currentTimeMillis() + "_" + logString.hashCode() + ".dat";
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(logFileName));
            // Bytes use the platform default charset. Any failure is swallowed, so a record that
            // cannot be written is lost without notice.
            bos.write(logContent.getContent().getBytes());
        } catch (Exception e) {
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The two filters are exact complements, so every entry in the directory is either listed as
     * valid or deleted as expired.
     */
    private static FileFilter validLogFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !isExpired(file);
        }
    };

    private static FileFilter expiredLogFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return isExpired(file);
        }
    };

    // A log file is expired if it is not a "<saveTime>_<hash>.dat" file, if it is dated in the future,
    // or if the day seven days after it was saved has already begun.
    private static boolean isExpired(File logFile) {
        if (logFile == null || !logFile.isFile()) {
            return true;
        }
        String logFileName = logFile.getName();
        if (!logFileName.endsWith(".dat") || !logFileName.contains("_")) {
            return true;
        }
        String saveTimeStr = logFileName.replace(".dat", "").split("_")[0];
        if (!TextUtils.isDigitsOnly(saveTimeStr)) {
            return true;
        }
        long saveTime = Long.parseLong(saveTimeStr);
        long presentTime = System.currentTimeMillis();
        boolean isExpired = false;
        Date currentDate = new Date(presentTime);
        // Example: saved at 15:00 on the 1st, saveTime plus 604,800,000 ms is 15:00 on the 8th.
        // The calendar below drops the time of day, giving midnight at the start of the 8th in the
        // default time zone, and the file counts as expired from just after that midnight.
        Date savaTimeDate = new Date(saveTime + 1000 * 60 * 60 * 24 * 7);
        Calendar savaTimeCalendar = Calendar.getInstance();
        savaTimeCalendar.setTime(savaTimeDate);
        GregorianCalendar savaTimeGregorianCalendar = new GregorianCalendar(savaTimeCalendar.get(Calendar.YEAR), savaTimeCalendar.get(Calendar.MONTH), savaTimeCalendar.get(Calendar.DAY_OF_MONTH));
        if (currentDate.after(savaTimeGregorianCalendar.getTime()) || presentTime < saveTime) {
            isExpired = true;
        }
        return isExpired;
    }

    private static List<File> listValidLogFiles() {
        File fileDir = new File(PathUtils.getPath(12));
        // Wraps the listed array as a fixed-size list.
        return Arrays.asList(fileDir.listFiles(validLogFilter));
    }

    /**
     * Returns null rather than an empty list when there is no valid file, so callers must check
     * for null.
     */
    public static List<TypedLog> getOfflineLogs() {
        List<TypedLog> typedLogs = null;
        List<File> validLogFiles = listValidLogFiles();
        if(validLogFiles == null){
            return null;
        }
        typedLogs = new ArrayList<TypedLog>();
        for (File logFile : validLogFiles) {
            typedLogs.add(new TypedLog(logFile.getAbsolutePath()));
        }
        if (typedLogs.size() > 0) {
            return typedLogs;
        }
        return null;
    }

    /**
     * Lists the directory with the same filter as getOfflineLogs but builds no TypedLog objects.
     */
    public static boolean hasOfflineLogs() {
        File fileDir = new File(PathUtils.getPath(12));
        File[] files = fileDir.listFiles(validLogFilter);
        return files != null && files.length > 0;
    }
}
