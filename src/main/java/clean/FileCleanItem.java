/*
 * Collects what one cleanup entry covers and deletes it on demand. The add methods are chained
 * builders: each one records paths, cache keys or a flag, adds the size measured at that moment to
 * the running total, and returns this. clear() later walks the recorded resource paths, then the
 * cache keys, then the log, image cache and search history flags. The add methods (except
 * addSearchHistory) and clear() first test a proxy switch bit. When that bit is set and the proxy
 * reports support, the proxy's result replaces the method body.
 */
package clean;

import cn.zenrevik.application.App;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ResourceUtil;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.manager.ManagerHub;

import app.core.ServiceLocator;

/**
 * 文件清理的Item
 */
public class FileCleanItem implements Cleanable {

    private final String name;

    /**
     * Sum of the sizes measured when each source was added. setSize overwrites it, and later add
     * calls keep adding on top of the new value.
     */
    private long size;

    private boolean checked;

    /**
     * Resolved paths from both addResources and addPaths. The list is created on first use, so it
     * stays null when neither is called, which clear() checks.
     */
    private List<String> resourceNames; //资源的名称，可能有多个

    /**
     * Cache manager keys. The list is created on the first addCacheFiles call and stays null
     * otherwise.
     */
    private List<String> cacheFiles;

    /**
     * Set by addXlogFiles. It makes clear() call PathUtils.clearLogs.
     */
    private boolean xlog;

    private boolean recursive; 	// 是否递归其路径中的文件
    /**
     * Set by addSearchHistory. It adds nothing to size.
     */
    private boolean searchHistory;
    /**
     * Set by addAppCache. It makes clear() wipe the image loader's disk cache.
     */
    private boolean appData;

    public FileCleanItem(String name) {
        this.name = name;
    }

    /**
     * Replaces the running total, so sizes added before this call are lost. Returns this for
     * chaining.
     */
    @Override
    public Cleanable setSize(long size) {
        this.size = size;
        return this;
    }

    @Override
    public boolean isRecursive() {
        return this.recursive;
    }

    /**
     * Adds each key's size as reported by the cache manager and records the key. A key passed
     * twice is stored and counted twice. Example: keys reporting 100 and 50 bytes raise size by
     * 150.
     */
    public FileCleanItem addCacheFiles(String... files) {
        byte[] switches1 = SwordSwitches.switches1;
        // When this switch bit is set and the proxy supports the call, the proxy's result is
        // returned and the body is skipped.
        if (switches1 != null && (switches1[627] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult =
                    SwordProxy.proxyOneArg(files, this, 5023);

            if (proxyResult.isSupported) {
                return (FileCleanItem) proxyResult.result;
            }
        }

        if (this.cacheFiles == null) {
            this.cacheFiles = new ArrayList<>();
        }

        for (String filePath : files) {
            this.size += CacheManager.getInstance().getSize(filePath);
            this.cacheFiles.add(filePath);
        }

        return this;
    }

    /**
     * Does not reset size or the flags. Calling it again repeats the deletions, and getSize still
     * reports the old total. It runs whatever isChecked says.
     */
    @Override
    public void clear() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[632] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult =
                    SwordProxy.proxyOneArg(null, this, 5057);

            if (proxyResult.isSupported) {
                return;
            }
        }

        if (null != this.resourceNames) {
            for (String rname : this.resourceNames) {
                // For PathUtils path 2, the downloaded songs go, so the "download.finish" list is
                // emptied before the path is deleted.
                if (Objects.equals(rname, PathUtils.getPath(2))) {
                    ServiceLocator.getListMgr().clearList("download.finish");
                }
                // For this ResourceUtil path, the download manager's tasks are removed before the
                // folder itself is deleted.
                if (Objects.equals(rname, ResourceUtil.getPath(19))) {
                    ManagerHub.getDownloadMgr().deleteAllTasks(1);
                }
                // Each recorded path is deleted whole, after any related list or task cleanup
                // above.
                FileUtils.deleteFile(rname);
            }
        }

        // Cache entries are removed one by one through the cache manager rather than as files.
        if (null != this.cacheFiles) {
            for (String fpath : this.cacheFiles) {
                CacheManager.getInstance().remove(fpath);
            }
        }

        if (this.xlog) {
            PathUtils.clearLogs();
        }

        if (this.appData) {
            ImageLoader.clearDiskCache(App.getApplication());
        }

        if (this.searchHistory) {
            SearchHistoryUtils.clearSearchHistory();
        }
    }

    /**
     * 增加要清理的资源
     *
     * @param rids 资源ID
     * @return 添加到资源清理列表, 返回当前FileCleanItem的实例
     */
    public FileCleanItem addResources(int... rids) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[623] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult =
                    SwordProxy.proxyOneArg(rids, this, 4985);

            if (proxyResult.isSupported) {
                return (FileCleanItem) proxyResult.result;
            }
        }

        if (null == this.resourceNames) {
            this.resourceNames = new ArrayList<>();
        }

        // Each id resolves through PathUtils.getPath. The path is sized now and stored for
        // deletion in clear(). An id given twice is stored and counted twice.
        for (int rid : rids) {
            String rname = PathUtils.getPath(rid);
            this.size += FileUtils.getFileSize(rname);
            this.resourceNames.add(rname);
        }

        return this;
    }

    /**
     * Flags the image disk cache for clearing and adds its current size. Calling this twice adds
     * the size twice, but clear() wipes the cache only once.
     */
    public FileCleanItem addAppCache() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[630] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult =
                    SwordProxy.proxyOneArg(null, this, 5048);

            if (proxyResult.isSupported) {
                return (FileCleanItem) proxyResult.result;
            }
        }

        this.appData = true;

        this.size += ImageLoader.getCacheSize(KwApp.getInstance2().getAppContext());

        return this;
    }

    /**
     * Only sets the flag. It has no proxy check and adds nothing to size.
     */
    public FileCleanItem addSearchHistory() {
        this.searchHistory = true;
        return this;
    }

    /**
     * 增加存储路径清除逻辑, 取值范围参考 {@link ResourceUtil}
     *
     * @param paths 清除路径
     * @return 添加到资源清理列表, 返回当前FileCleanItem的实例
     */
    public FileCleanItem addPaths(int... paths) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[625] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult =
                    SwordProxy.proxyOneArg(paths, this, 5005);

            if (proxyResult.isSupported) {
                return (FileCleanItem) proxyResult.result;
            }
        }

        if (null == this.resourceNames) {
            this.resourceNames = new ArrayList<>();
        }
        // Unlike addResources, ids resolve through ResourceUtil.getPath. Both land in the same
        // list, so clear() treats them alike, including the special path checks.
        for (int rt : paths) {
            String rname = ResourceUtil.getPath(rt);
            this.size += FileUtils.getFileSize(rname);
            this.resourceNames.add(rname);
        }
        return this;
    }

    /**
     * Sizes the .xlog files under PathUtils locations 29 and 30. clear() leaves their removal to
     * PathUtils.clearLogs.
     */
    public FileCleanItem addXlogFiles() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[630] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult =
                    SwordProxy.proxyOneArg(null, this, 5041);

            if (proxyResult.isSupported) {
                return (FileCleanItem) proxyResult.result;
            }
        }

        this.xlog = true;

        this.size += PathUtils.getFilesSize(29, ".xlog");
        this.size += PathUtils.getFilesSize(30, ".xlog");

        return this;
    }

    /**
     * 是否递归其下面的子路径
     *
     * @param recursive 是否递归
     */
    public Cleanable setRecursive(boolean recursive) {
        this.recursive = recursive;
        return this;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean state) {
        this.checked = state;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getSize() {
        return this.size;
    }
}
