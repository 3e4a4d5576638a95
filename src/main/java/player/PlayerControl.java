package player;

import base.BaseView;

/**
 * Playback controls. setStateFlags sets the playing and stopped flags together in one call.
 */
public interface PlayerControl extends BaseView {
    void setStateFlags(boolean playing, boolean stopped);

    void setMuted(boolean mute);

    void pause();

    void stop();

    void resume();

    void release();
}
