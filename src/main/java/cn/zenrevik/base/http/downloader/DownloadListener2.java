package cn.zenrevik.base.http.downloader;

/**
 * Callbacks of a {@link PartHttpDownloader}: the file's start, each part's start and end,
 * progress, and the end of the whole download.
 */
public interface DownloadListener2 {
    /** The download started: total size, and the position it resumes from. */
    void onStart(int total, int current);

    void onPartStart(int index);

    /** Bytes of the file present so far. */
    void onProgress(int total, int current);

    /** A part ended; code 0 means it succeeded. */
    void onPartFinish(int index, int code, String message);

    void onFailed(int code, String message);

    void onFinish(boolean success, String message);
}
