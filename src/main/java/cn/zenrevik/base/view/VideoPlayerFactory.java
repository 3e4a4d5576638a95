package cn.zenrevik.base.view;

import org.ijkplayer.AndroidMediaPlayer;
import org.ijkplayer.IMediaPlayer;

/**
 * Makes the video player of {@link KwVideoPlayer}: the platform player behind ijkplayer's
 * interface. The platform player always decodes with the device's codecs, so the MediaCodec
 * switch needs no player of its own.
 */
public class VideoPlayerFactory {

    public static IMediaPlayer createPlayer(boolean enableMediaCodec) {
        return new AndroidMediaPlayer();
    }
}
