package player;

import base.BaseView;

/**
 * App-wide events. setStateFlags reports a network change (connected, on wifi), and release is
 * sent when the system runs low on memory.
 */
public interface PlayerControl extends BaseView {
    void setStateFlags(boolean connected, boolean wifi);

    void setMuted(boolean mute);

    void pause();

    void stop();

    void resume();

    void release();
}
