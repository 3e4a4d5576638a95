package cn.zenrevik.mod.download.video;

import cn.zenrevik.base.bean.video.Video;

/**
 * The key a video is downloaded under: its source and id.
 */
public class VideoCacheKeys {
    public static String buildKey(Video video) {
        return video.getSource() + "_" + video.getId();
    }
}
