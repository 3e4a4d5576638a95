package cn.zenrevik.base.util;

import java.io.File;

/**
 * The audiobook kit's folders, by type number, under the root folder KwApp sets at start: 14
 * temporary files (deleted when the kit's service stops), 16 the chapter play cache, 19 the
 * downloaded chapters. Every path ends with '/'; any other type names the root itself.
 */
public class ResourceUtil {
    private static String rootDir = "";

    public static void setRootDir(String dir) {
        rootDir = dir == null ? "" : (dir.endsWith("/") ? dir : dir + "/");
    }

    public static String getPath(int type) {
        String name;
        switch (type) {
            case 14:
                name = "booktemp/";
                break;
            case 16:
                name = "bookcache/";
                break;
            case 19:
                name = "bookdownload/";
                break;
            default:
                return rootDir;
        }
        String path = rootDir + name;
        new File(path).mkdirs();
        return path;
    }

    public static String getString(int type) {
        return getPath(type);
    }
}
