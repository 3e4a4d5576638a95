package cn.zenrevik.changtingkit.service;

/**
 * Receives the events of a chapter fetched for playing (prefetch) from DownloadManager.
 */
public abstract class DownloadDelegate {

    public enum ErrorCode {
        SUCCESS, FAILED
    }

    public enum DataSrc {
        NET, LOCAL_PART, LOCAL_FULL
    }

    public abstract void onFinish(int taskId, ErrorCode errorCode, String filePath);

    public abstract void onProgress(int taskId, String url, String filePath, int totalLen, int dataSize,
            int downloadSize, DataSrc dataSrc);

    public abstract void onPercent(int bookId, int chapterId, int total, float percent);
}
