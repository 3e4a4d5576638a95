/*
 * Chooses a player implementation by type, passing the config through unchanged.
 */
package cn.zenrevik.service.kwplayer;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.kwplayer.core.tencent.TencentPlayerFactory;
import localplayer.LocalPlayerFactory;

public class PlayerFactory {

    private static final String TAG = "d";

    public static MediaPlayerInterface createPlayer(int type, KwPlayerConfig options) {
        LogManager.info(TAG, "createPlayer " + type);
        // Only type 2 selects the Tencent-backed player; every other value, including unknown
        // ones, falls back to the local player.
        if (type == 2) {
            return TencentPlayerFactory.create(options);
        } else {
            // 创建本地播放器
            return LocalPlayerFactory.create(options);
        }
    }

}
