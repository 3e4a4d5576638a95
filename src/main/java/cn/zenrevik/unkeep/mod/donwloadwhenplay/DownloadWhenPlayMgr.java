/*
 * Keeps play-cache records in two in-memory maps, one from rid to item and one from file path to
 * rid, loaded from the database through DownloadDbUtils, and enforces the cache strategy's limits.
 * getInstance builds the singleton, loads both maps, queues unrecorded cache files with
 * CacheFileCleanerImpl and drops records whose files are gone. addRecord writes a record, unqueues
 * its file, then evicts the oldest items until the strategy is satisfied. isDownloaded needs both
 * a database hit and a map entry. Deleting an item removes its file, its map entries and its row
 * together.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;

import cn.zenrevik.unkeep.mod.donwloadwhenplay.strategy.DefaultCacheStrategy;
import downloadcheck.DownloadChecker;
import download.db.DownloadDbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 边下边播缓存记录：内存 map 与数据库同步，并按缓存策略清理
 */
public class DownloadWhenPlayMgr implements DownloadRecorder, DownloadChecker {

    private static DownloadWhenPlayMgr instance;
    /**
     * Eviction is skipped entirely if this is null.
     */
    private CacheStrategy strategy = new DefaultCacheStrategy();
    private Map<Long, DownloadedItem> itemsByRid = new HashMap<>();
    private Map<String, Long> ridByFilePath = new HashMap<>();


    /**
     * The order matters: the maps must be loaded before deleteUnCachedFiles, which treats any
     * cache file missing from ridByFilePath as unrecorded, and removeMissingFiles then drops
     * records whose files no longer exist.
     */
    public synchronized static DownloadRecorder getInstance() {
        if (instance == null) {
            DownloadWhenPlayMgr dw = new DownloadWhenPlayMgr();
            instance = dw;
            DownloadDbUtils.listItems(dw.itemsByRid, dw.ridByFilePath);
            LogManager.info("DownloadWhenPlayMgr", "测试缓存策略 playCacheItems size:" + instance.itemsByRid.size());
            instance.deleteUnCachedFiles();
            instance.removeMissingFiles();
        }
        return instance;
    }

    /**
     * Passes a freshly built sorted copy, so the strategy can reorder it without touching the
     * maps.
     */
    private boolean needsEviction() {
        if (strategy != null) {
            return strategy.shouldEvict(getSortedItems());
        }

        return false;
    }

    @Override
    public void addRecord(DownloadedItem downloadedItem) {
        LogManager.info("DownloadWhenPlayMgr", "测试缓存策略 insert item FilePath:" + downloadedItem.getFilePath() + " rid:" + downloadedItem.getRid() + "---" + itemsByRid.size());
        // For a known rid only the database row is updated. A new rid enters the maps only when
        // insert returns 0, which this code treats as success.
        if (itemsByRid.containsKey(downloadedItem.getRid())) {
            LogManager.info("DownloadWhenPlayMgr", "item存在，更新");
            if (DownloadDbUtils.update(itemsByRid.get(downloadedItem.getRid()), downloadedItem) <= 0) {
                LogManager.warn("DownloadWhenPlayMgr", "update fail:" + downloadedItem);
            }
        } else {
            long insertResult = DownloadDbUtils.insert(downloadedItem);
            LogManager.info("DownloadWhenPlayMgr", "insert item不存在，插入 insert result:" + insertResult);
            if (0 == insertResult) {
                itemsByRid.put(downloadedItem.getRid(), downloadedItem);
                ridByFilePath.put(downloadedItem.getFilePath(), downloadedItem.getRid());
                LogManager.debug("DownloadWhenPlayMgr", "insert success: filePathMap Size:" + ridByFilePath.size());
            } else {
                LogManager.info("DownloadWhenPlayMgr", "insert fail:" + downloadedItem);
            }
        }
        // The file is unqueued only if its rid is now in the map, meaning it already existed or
        // the insert succeeded; after a failed insert a queued file stays queued.
        if (itemsByRid.containsKey(downloadedItem.getRid())) {
            CacheFileCleanerImpl.INSTANCE.removePendingDelete(downloadedItem.getFilePath());
        }
        // Runs after every call, even when the insert or update failed.
        enforceCacheLimit();

    }

    @Override
    public boolean isDownloaded(Music music) {
        // count is 1 when found, 0 when not found and -1 when the Music has neither key; only 1
        // returns true. A non-empty file path takes precedence over rid.
        long count = 0;
        if (!TextUtils.isEmpty(music.filePath)) {
            String filepath = music.filePath;
            long countDown = DownloadDbUtils.queryByFilepath(filepath);

            Long ridByPath = ridByFilePath.get(filepath);

            // Both sources must agree: a database row for the path with no entry in the maps, for
            // instance before a refresh, still gives false.
            if (ridByPath != null && countDown > 0) {
                DownloadedItem downloadedItem = itemsByRid.get(ridByPath);
                if (downloadedItem != null) {
                    count = 1;
                }
            }

            LogManager.info("DownloadWhenPlayMgr", String.format("checkMusicDownloadAndPlayRecord checkByFilepath filePath:%s count:%s", filepath, count));
        } else if (music.rid != 0) {
            Long rid = music.rid;

            //2. 查询下载记录,items
            long countDown = DownloadDbUtils.queryByRid(rid);
            DownloadedItem downloadedItem = itemsByRid.get(rid);
            // Same rule for rid: the database count must be positive and the item must be in
            // itemsByRid.
            count = (downloadedItem != null && countDown > 0) ? 1L : 0;

            LogManager.info("checkMusicDownloadAndPlayRecord", String.format("checkByRid rid:%s count:%s", rid, count));
        } else {
            LogManager.error("checkMusicDownloadAndPlayRecord", "缺乏必要music参数");
            count = -1;
        }

        return count > 0;
    }

    @Override
    public void refresh() {
        LogManager.info("DownloadWhenPlayMgr", "update ");
        // Fills the singleton's maps from the database; the observer calls this on each content
        // change.
        DownloadDbUtils.listItems(instance.itemsByRid, instance.ridByFilePath);
    }

    public void enforceCacheLimit() {
        if (strategy == null) {
            LogManager.warn("DownloadWhenPlayMgr", "strategy is null");
            return;
        }
        // Deletes the oldest items one at a time and rebuilds the list after each delete, because
        // selectOldest sorts the list it is given in place. Stops when the limits are met,
        // nothing is left to select, or the selected item could not be deleted.
        List<DownloadedItem> downloadedItems = getSortedItems();
        while (needsEviction()) {
            DownloadedItem selectOldest = strategy.selectOldest(downloadedItems);
            if (selectOldest != null) {
                deleteItem(selectOldest);
                if (itemsByRid.containsKey(selectOldest.getRid())) {
                    LogManager.warn("DownloadWhenPlayMgr", "evict fail:" + selectOldest.getRid());
                    break;
                }
                downloadedItems = getSortedItems();
            } else {
                break;
            }
        }
    }


    /**
     * Walks the records oldest first and deletes any whose file no longer exists. The list is a
     * copy, so deletions from the maps do not disturb the loop. Each Music carries both path and
     * rid, so deleteRecord takes its file-path branch whenever the path is non-empty.
     */
    public void removeMissingFiles() {
        LogManager.error("clearUnexistCacheFile", "list the db record  ");
        List donwloadItems = new ArrayList();

        donwloadItems = getSortedItems();
        if (donwloadItems != null && donwloadItems.size() > 0) {
            for (int i = 0; i < donwloadItems.size(); i++) {
                Music m = new Music();
                m.filePath = ((DownloadedItem) donwloadItems.get(i)).getFilePath();
                m.rid = ((DownloadedItem) donwloadItems.get(i)).getRid();
                if (!FileUtils.exists(m.filePath)) {   //数据库存在，文件不存在
                    deleteRecord(m);
                }
            }
        }
    }

    /**
     * The maps and the database row are cleared only when FileUtils.deleteFile reports success;
     * otherwise the item stays recorded, which is how enforceCacheLimit detects a failed eviction.
     */
    public void deleteItem(DownloadedItem downloadedItem) {
        if (downloadedItem != null) {
            if (FileUtils.deleteFile(downloadedItem.getFilePath())) {
                LogManager.info("DownloadWhenPlayMgr", "delete: " + downloadedItem.getRid());
                itemsByRid.remove(downloadedItem.getRid());
                ridByFilePath.remove(downloadedItem.getFilePath());
                DownloadDbUtils.deleteItem(downloadedItem);
            }
        }
    }


    /**
     * Deletes database rows by file path or by rid first, then, if the item is in the maps,
     * deletes its file and map entries through deleteItem. Returns true only when the database
     * delete count is positive; with neither key set it logs, returns false and touches nothing.
     */
    public boolean deleteRecord(Music music) {
        long count;
        if (!TextUtils.isEmpty(music.filePath)) {
            LogManager.error("deleteDownloadAndPlayRecord", "deleteByFilepath");
            String fp = music.filePath;
            count = DownloadDbUtils.deleteByFilepath(fp);

            Long aLong = ridByFilePath.get(fp);

            if (aLong != null) {
                DownloadedItem downloadedItem = itemsByRid.get(aLong);
                if (downloadedItem != null) {
                    deleteItem(downloadedItem);
                }
            }
        } else if (music.rid != 0) {
            LogManager.error("deleteDownloadAndPlayRecord", "deleteByRid");
            Long rid = music.rid;
            count = DownloadDbUtils.deleteByRid(rid);

            DownloadedItem downloadedItem = itemsByRid.get(rid);

            if (downloadedItem != null) {
                deleteItem(downloadedItem);
            }
        } else {
            LogManager.error("deleteDownloadAndPlayRecord", "缺乏必要music参数");
            count = -1L;
        }
        return count > 0;
    }

    /**
     * Scans the cache directory PathUtils.getDirPath(7) and only queues files with
     * CacheFileCleanerImpl; the files are deleted later by deletePendingFiles. A missing or empty
     * directory queues nothing.
     */
    public void deleteUnCachedFiles() {
        LogManager.info("DownloadWhenPlayMgr", "deleteUnCachedFile");

        String dirName = PathUtils.getDirPath(7);
        File dir = new File(dirName);
        File[] files = dir.listFiles();
        int totalFileSize = 0;
        int unCachedCount = 0;
        if (files != null && files.length > 0) {
            totalFileSize = files.length;
            for (File file : files) {
                String fileName = file.getName();
                String filepath = file.getAbsolutePath();
                // A file is queued when its name starts with cache_, its name does not end with
                // .info, and its absolute path is not a key of ridByFilePath; for example an
                // unrecorded cache_a.song is queued, while cache_a.info is not. Recorded paths
                // must match the absolute form to be kept.
                if (fileName.startsWith("cache_") && !ridByFilePath.containsKey(filepath) && !fileName.endsWith(".info")) {
                    LogManager.info("DownloadWhenPlayMgr", "deleteUnCachedFile: " + filepath);
                    CacheFileCleanerImpl.INSTANCE.addPendingDelete(filepath);
                    unCachedCount++;
                } else {
                    // A file that fails the first test is still queued if it ends with .song and
                    // is zero bytes long, even when it has a record.
                    if (file.length() == 0 && filepath.endsWith(".song")) {
                        LogManager.info("DownloadWhenPlayMgr", " file length is null deleteUnCachedFile: " + filepath);
                        CacheFileCleanerImpl.INSTANCE.addPendingDelete(filepath);
                        unCachedCount++;
                    }
                }
            }
        }
        LogManager.info("DownloadWhenPlayMgr", "deleteUnCachedFile 总共文件: " + totalFileSize + " 需要删除的文件: " + unCachedCount);
    }

    /**
     * Returns a new list, sorted ascending by time so the oldest item is first; callers may
     * reorder it without affecting the maps.
     */
    public List<DownloadedItem> getSortedItems() {
        List<DownloadedItem> items = new ArrayList(itemsByRid.values());
        if (items.size() > 1) {
            Collections.sort(items, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    DownloadedItem downloadedItem1 = (DownloadedItem) o1;
                    DownloadedItem downloadedItem2 = (DownloadedItem) o2;

                    if (downloadedItem1.getTime() == downloadedItem2.getTime()) {
                        return 0;
                    }
                    return downloadedItem1.getTime() > downloadedItem2.getTime() ? 1 : -1;
                }
            });
        }

        return items;
    }

}
