/*
 * Marks which action started a charge check: listening or downloading.
 */
package cn.zenrevik.unkeep.vip.charge;

/**
 * 收费入口：发起鉴权的是单曲试听、单曲下载，还是自动或点击下载
 */
public enum MusicChargeConstant$MusicChargeEntrance {
    SINGLE_LISTEN, SINGLE_DOWNLOAD, MUSIC_AUTO_DOWNLOAD, MUSIC_CLICK_DOWNLOAD
}
