package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import java.util.List;

/**
 * Decides when the play-while-download cache is too big and which record goes first.
 */
public interface CacheStrategy {
    DownloadedItem selectOldest(List<DownloadedItem> items);

    boolean shouldEvict(List<DownloadedItem> items);
}
