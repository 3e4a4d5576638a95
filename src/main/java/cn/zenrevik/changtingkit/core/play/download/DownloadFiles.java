package cn.zenrevik.changtingkit.core.play.download;

import cn.zenrevik.base.BaseKuwoApp;

import java.io.File;

/**
 * Where chapter files live: one file per chapter, "bookId_chapterId.mp3", in the app's
 * "changting" folder; a download in progress writes to the same name with ".part" appended.
 */
public class DownloadFiles {

    private static File dir() {
        File dir = new File(BaseKuwoApp.getApplication().getFilesDir(), "changting");
        dir.mkdirs();
        return dir;
    }

    /**
     * The finished file of a chapter, or null when there is none. ext overrides "mp3".
     */
    public static String getFilePath(long bookId, long chapterId, String ext) {
        File f = new File(dir(), bookId + "_" + chapterId + "." + (ext == null ? "mp3" : ext));
        return isValidFile(f.getPath()) ? f.getPath() : null;
    }

    /**
     * The file a download of the chapter writes to until it is complete.
     */
    static String getPartPath(long bookId, long chapterId) {
        return new File(dir(), bookId + "_" + chapterId + ".mp3.part").getPath();
    }

    /**
     * A file that exists and is not empty.
     */
    public static boolean isValidFile(String path) {
        return path != null && new File(path).length() > 0;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
