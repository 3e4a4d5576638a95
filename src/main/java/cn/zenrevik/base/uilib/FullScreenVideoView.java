/*
 * Stretches the video to the size its parent offers, ignoring the video's own aspect ratio, and
 * loops it when asked; the other methods forward to VideoView's own calls under other names.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * A video view that fills the space it is given (the relax scenes' background video) instead of
 * keeping the video's aspect ratio, and that can loop.
 */
public class FullScreenVideoView extends VideoView {
    private boolean looping;

    public FullScreenVideoView(Context context) {
        this(context, null);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag is read only when a player becomes prepared, so setLooping takes effect at the
        // next prepare; calling setOnPreparedListener elsewhere replaces this listener, and
        // looping with it.
        setOnPreparedListener(mp -> mp.setLooping(looping));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec's size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setInfoListener(MediaPlayer.OnInfoListener listener) {
        setOnInfoListener(listener);
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        setOnErrorListener(listener);
    }

    public void setVideoUrl(String url) {
        setVideoPath(url);
    }

    public void startVideo() {
        start();
    }

    public void pauseVideo() {
        pause();
    }

    public void stopVideo() {
        stopPlayback();
    }
}
