package cn.zenrevik.changtingkit.core.play.download;

import messaging.CallbackExecutor;

/**
 * The download side of MainService's channels: downloads run in this process on the channel that
 * DownloadManager was given.
 */
public class DownloadProxy2 {
    private final CallbackExecutor channel;

    public DownloadProxy2(CallbackExecutor channel) {
        this.channel = channel;
    }
}
