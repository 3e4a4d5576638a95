package cn.zenrevik.unkeep.vip.charge;

/**
 * Constants of the charge check: the charge type an auth answer resolves to and the kind of
 * permission asked for. The quality type and the entrance stand beside it as
 * MusicChargeConstant$MusicQualityType and MusicChargeConstant$MusicChargeEntrance.
 */
public class MusicChargeConstant {

    /**
     * 交易类型. QualityAuthInfo sorts these by ordinal and expects VIP before ALBUM and SONG.
     */
    public enum MusicChargeType {
        FREE, VIP, ALBUM, SONG, ALBUM_VIP, SONG_VIP, VIP_BUY, ALBUM_BUY, SONG_BUY, OVERSEAS_PAY
    }

    /**
     * 鉴权类型：播放或下载
     */
    public enum AuthType {
        PLAY, DOWNLOAD
    }
}
