package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * What a play controller reports about the track it plays, for the play log.
 */
public class PlayLogInfo {
    public String format;
    public int bitrate;
    /** True when the track streamed from the network rather than a full local file. */
    public boolean download;
    public int averageSpeed;
    public ErrorExtraInfo errorExtraInfo;
}
