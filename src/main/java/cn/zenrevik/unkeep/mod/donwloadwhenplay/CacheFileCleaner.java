package cn.zenrevik.unkeep.mod.donwloadwhenplay;

/**
 * Deletes the temporary cache files of played songs, sparing the file that plays now and the one
 * that is kept.
 */
public interface CacheFileCleaner {
    /** Deletes the queued files that may go now. */
    void deletePendingFiles(String filepath);

    void addPendingDelete(String path);

    void setPlayPath(String path);

    void setKeepPath(String path);

    void removePendingDelete(String filepath);
}
