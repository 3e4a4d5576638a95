/*
 * Decides when the play cache must shrink and which item goes first. shouldEvict is true when the
 * item count exceeds the configured song count, or when a positive size limit is set and the cache
 * folder is larger than it. selectOldest returns the item with the smallest time.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay.strategy;

import app.core.ServiceLocator;

import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.CacheStrategy;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DefaultCacheStrategy implements CacheStrategy {

    private Comparator comparator = new Comparator<DownloadedItem>() {
        @Override
        public int compare(DownloadedItem item1, DownloadedItem item2) {
            long dtime = item1.getTime();
            long stime = item2.getTime();

            if (dtime == stime) {
                return 0;
            }
            return dtime < stime ? -1 : 1;
        }
    };

    /**
     * 按时间
     */
    @Override
    public DownloadedItem selectOldest(List<DownloadedItem> items) {
        if (items != null && items.size() > 0) {
            // Sorts the caller's list in place, ascending by time; for times 30, 10 and 20 it
            // returns the item with 10.
            Collections.sort(items, comparator);
            return items.get(0);
        } else {
            return null;
        }
    }

    @Override
    public boolean shouldEvict(List<DownloadedItem> items) {
        //是否要超出个数限制
        int maxCount = ServiceLocator.getSettingModule().getCacheSongCount();
        // The test is strictly greater: with a limit of 50, 51 items trigger eviction but 50 do
        // not.
        if (items != null && items.size() > maxCount) {
            return true;
        }

        // A size limit of zero or less turns off the folder-size check.
        if (ServiceLocator.getSettingModule().getPlayCacheSongSize() > 0) {
            String cacheFloder = PathUtils.getDirPath(7);

            File localFile = new File(cacheFloder);
            try {
                long sizeFile = FileUtils.getFolderSize(localFile);

                if (ServiceLocator.getSettingModule().getPlayCacheSongSize() < sizeFile) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
