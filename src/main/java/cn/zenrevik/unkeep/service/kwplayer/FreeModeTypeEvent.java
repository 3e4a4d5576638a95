package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.bean.PlayContent;

/**
 * A play manager that can fetch the next content ahead of playing it.
 */
public interface FreeModeTypeEvent {
    void prefetch(PlayContent content);

    void stopPrefetch();
}
