/*
 * Creates the MediaPlayerInterface by building a TencentPlayer around the given callback config.
 */
package cn.zenrevik.service.kwplayer.core.tencent;

import cn.zenrevik.service.kwplayer.KwPlayerConfig;
import cn.zenrevik.service.kwplayer.MediaPlayerInterface;

public class TencentPlayerFactory {

    public static MediaPlayerInterface create(KwPlayerConfig callback) {
        return new TencentPlayer(callback);
    }
}
