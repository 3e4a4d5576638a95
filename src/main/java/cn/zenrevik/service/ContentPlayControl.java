package cn.zenrevik.service;

import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.remote.ContentPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * A player that plays one piece of content and reports its events to a delegate.
 */
public interface ContentPlayControl extends KwPlayer {
    PlayDelegate.ErrorCode play(PlayContent content);

    void setDelegate(ContentPlayDelegate delegate);

    /**
     * Fills in what is known of the content playing; false when nothing plays.
     */
    boolean fillPlayLogInfo(PlayLogInfo info);
}
