package cn.zenrevik.kwmusiccar.host;

import android.media.MediaPlayer;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's player: one given a surface to draw on tells, as it starts from the top, that the
 * video's first frame shows (MEDIA_INFO_VIDEO_RENDERING_START), as a device's does. Registered for
 * every run in robolectric.properties ({@code shadows=}).
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    private Surface surface;

    @Implementation
    protected void _setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    @Implementation
    @Override
    protected void start() {
        boolean fromTheTop = surface != null && getCurrentPosition() == 0;
        super.start();
        if (fromTheTop) {
            postEvent((mp, smp) -> smp.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        }
    }
}
