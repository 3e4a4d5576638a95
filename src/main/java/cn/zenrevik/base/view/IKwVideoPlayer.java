package cn.zenrevik.base.view;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.unkeep.mod.playcontrol.MVAntistealing;

/**
 * What the MV and video pages ask of their player view ({@link KwVideoPlayer}).
 */
public interface IKwVideoPlayer {
    void setVideoListener(KwVideoPlayer.VideoListener videoListener);

    void playVideo(Video video);

    /** Sizes the view: to the video, or to width x height; vertical for the landscape screen. */
    void setStyle(boolean useVideoSize, boolean isVertical, int width, int height);

    /** Plays the same video in another quality from position (ms). */
    void changeQuality(MVAntistealing.Quality quality, long position);

    void continuePlay();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    boolean isPlaying();

    int getBufferPercentage();

    long getCurrentPosition();

    long getDuration();
}
