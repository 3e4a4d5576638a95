package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.service.remote.manager.IContentPlayManager;

/**
 * The music play manager: content playback, with the trial clip of a track it plays.
 */
public interface PlayerApi extends IContentPlayManager, TryPlayManager {
}
