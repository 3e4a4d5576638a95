/*
 * Keeps a list of file paths queued for deletion and removes those files when deletePendingFiles
 * is called. A queued path is never deleted while it equals the playing path or the keep path, or
 * while it lies under PathUtils.getDirPath(2); such paths stay queued for a later call. Callers
 * queue paths with addPendingDelete, unqueue them with removePendingDelete, and set the play and
 * keep paths separately. One shared instance is exposed through INSTANCE.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import java.util.ArrayList;
import java.util.List;

public class CacheFileCleanerImpl implements CacheFileCleaner {
    private static final String TAG = "g";
    private List<String> pendingDeletes = new ArrayList<>();
    private String playPath;
    private String keepPath;

    public static final CacheFileCleaner INSTANCE = new CacheFileCleanerImpl();

    private CacheFileCleanerImpl() {
    }

    @Override
    public void deletePendingFiles(String filepath) {
        // Loops over a copy so entries can be removed from pendingDeletes during the loop.
        List<String> files = new ArrayList<>(pendingDeletes);
        for (String file : files) {
            if (file != null
                    && !file.equals(keepPath)
                    && !file.equals(playPath)
                    && !file.startsWith(PathUtils.getDirPath(2))
            ) {
                pendingDeletes.remove(file);
                LogManager.info(TAG, "deleting: " + file);
                // For a path ending in .dat, the downloader cache entry is removed first; the file
                // itself is deleted in every case.
                if (file.endsWith(".dat")) {
                    DownCacheMgr.deleteCachedFile(file);
                }
                FileUtils.deleteFile(file);
            }
        }
    }

    @Override
    public void addPendingDelete(String path) {
        LogManager.info(TAG, "addNeedDeleteCache: " + path);
        // A path already queued is ignored, so each path appears at most once.
        if (!pendingDeletes.contains(path)) pendingDeletes.add(path);
    }

    @Override
    public void setPlayPath(String path) {
        playPath = path;
    }

    @Override
    public void setKeepPath(String path) {
        keepPath = path;
    }

    @Override
    public void removePendingDelete(String filepath) {
        if (pendingDeletes.contains(filepath)) {
            pendingDeletes.remove(filepath);
            LogManager.info(TAG, "removeFromDeleteList: " + filepath);
        }
    }
}
