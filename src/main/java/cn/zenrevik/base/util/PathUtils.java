package cn.zenrevik.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.config.ConfigStore;

/**
 * The app's directories, by type number: each type is a folder under the app root (0), which is
 * the "KEY_KUWO_ROOT_PATH" setting or else the app's external files folder. Every path ends with
 * '/'. Types: 1 data, 2 downloaded songs, 3 caches (images, lyrics), 7 play cache, 10 charge
 * records, 12 offline logs, 14 temporary files, 17 old downloads, 21 downloaded videos,
 * 22/23 SuperSound resources (in data, where its asset zip unpacks) and config, 24 splash ads, 26 sound scenes, 27 online play cache,
 * 29/30 xlog, 31 crash files, 32 server config.
 */
public class PathUtils {
    private static final String[] NAMES = {
            "", "data", "music", "cache", "lyrics", "pictures", "skin", "playcache", "update",
            "install", "charge", "artist", "offlinelog", "ad", "temp", "backup", "effect", "download",
            "book", "bookcache", "mvcache", "video", "data/supersound", "supersoundcfg", "splash",
            "recent", "soundscene", "onlinecache", "share", "xlog", "xlog2", "crash", "config"};

    private static String packageName = "kwmusiccar";
    private static String root;

    public static void setPackageName(String name) {
        if (!TextUtils.isEmpty(name)) {
            packageName = name;
            root = null;
        }
    }

    /** Reads the root folder setting again (after the user moved the download folder). */
    public static void refresh() {
        root = null;
    }

    private static String root() {
        if (root == null) {
            String r = ConfigStore.getString("", "KEY_KUWO_ROOT_PATH", "");
            if (TextUtils.isEmpty(r)) {
                Context c = BaseKuwoApp.getApplication();
                File base = c == null ? null : c.getExternalFilesDir(null);
                if (base == null && c != null) {
                    base = new File(c.getFilesDir(), packageName);
                }
                r = base == null ? "/sdcard/" + packageName : base.getAbsolutePath();
            }
            root = r.endsWith("/") ? r : r + "/";
        }
        return root;
    }

    /** The folder of the type, ending with '/', created when missing. */
    public static String getDir(int type) {
        String name = type > 0 && type < NAMES.length ? NAMES[type] : "";
        String path = name.isEmpty() ? root() : root() + name + "/";
        new File(path).mkdirs();
        return path;
    }

    public static String getDirPath(int type) {
        return getDir(type);
    }

    public static String getDirectory(int type) {
        return getDir(type);
    }

    public static String getPath(int type) {
        return getDir(type);
    }

    public static String getPathByType(int type) {
        return getDir(type);
    }

    public static String getRootPath(int type) {
        return getDir(type);
    }

    /** Creates the folders of the types below count. */
    public static void initDirs(int count) {
        for (int i = 0; i < count && i < NAMES.length; i++) {
            getDir(i);
        }
    }

    /** Deletes everything in the type's folder. */
    public static void deleteDir(int type) {
        File[] files = new File(getDir(type)).listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils.deleteFile(f);
            }
        }
    }

    /** Deletes the offline and xlog log files. */
    public static void clearLogs() {
        deleteDir(12);
        deleteDir(29);
        deleteDir(30);
    }

    /** The total size of the type's files whose names end with ext. */
    public static long getFilesSize(int type, String ext) {
        long size = 0;
        File[] files = new File(getDir(type)).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (ext == null || f.getName().endsWith(ext))) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    public static String getFileName(String path) {
        return FileUtils.getFileName(path);
    }

    /** The file path of a file or media content URI, null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String[] cols = {MediaStore.MediaColumns.DATA};
            try (Cursor c = context.getContentResolver().query(uri, cols, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    return c.getString(0);
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }
}
