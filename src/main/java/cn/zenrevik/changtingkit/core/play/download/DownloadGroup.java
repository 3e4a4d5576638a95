package cn.zenrevik.changtingkit.core.play.download;

/**
 * The users of the downloader; each group has its own downloader.
 */
public enum DownloadGroup {
    ChangTing
}
