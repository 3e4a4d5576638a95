package cn.zenrevik.changtingkit.mgr.download;

/**
 * Receives the events of one chapter download from the downloader (DownloadManager), on the
 * thread of the handler given to startDownload.
 */
public abstract class DownloadDelegate {

    public enum ErrorCode {
        SUCCESS, NET_ERROR, ANTISTEALING_FAILED, IO_ERROR, CANCELLED
    }

    /**
     * Where the data of a download came from.
     */
    public enum DataSrc {
        NET, LOCAL_PART, LOCAL_FULL
    }

    /**
     * The transfer started; localPath is the file being written, totalSize its full size (-1 when
     * unknown), savedSize the bytes already there.
     */
    public abstract void onDownloadStart(int taskId, String contentType, String localPath, int totalSize,
            int savedSize, int bitrate, DataSrc dataSrc);

    public abstract void onDownloadProgress(int taskId, int max, int current, float speed);

    /**
     * The transfer ended; savePath is the finished file, or null on failure.
     */
    public abstract void onDownloadFinish(int taskId, ErrorCode errCode, String savePath);
}
