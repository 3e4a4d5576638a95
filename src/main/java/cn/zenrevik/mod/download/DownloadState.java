package cn.zenrevik.mod.download;

/**
 * State of a download task, for songs and chapters alike. The database stores getValue, which is
 * the ordinal, so DownloadDaoImpl can compare the column with ordinal().
 */
public enum DownloadState {
    Waiting, Preparing, Downloading, Paused, Finished, Failed;

    public int getValue() {
        return ordinal();
    }

    /**
     * Returns the state stored as value, or Waiting for a value no state has.
     */
    public static DownloadState fromValue(int value) {
        DownloadState[] all = values();
        return value >= 0 && value < all.length ? all[value] : Waiting;
    }
}
