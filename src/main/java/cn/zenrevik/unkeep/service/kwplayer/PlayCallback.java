package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * What a play manager reports outside of its player's own events.
 */
public interface PlayCallback {
    void setMute(boolean mute);

    void reportError(int errorCode, ErrorExtraInfo info);

    /**
     * Sent before a track starts; the flag tells whether it streams from the network.
     */
    void notifyPreStart(boolean preStart);

    void setVolume(int volume);
}
