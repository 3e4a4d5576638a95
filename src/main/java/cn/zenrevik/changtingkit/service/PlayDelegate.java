package cn.zenrevik.changtingkit.service;

/**
 * Codes of the audiobook player. ErrorCode keeps the order of cn.zenrevik.service.PlayDelegate's
 * codes, because the remote player reports errors by ordinal, and adds the chapter rights codes
 * at the end.
 */
public interface PlayDelegate {

    enum ErrorCode {
        SUCCESS, NETWORK_ERROR, NETWORK_ERROR_BEGIN, NETWORK_ERROR_OOT_START, NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_ANTISTEALING, NETWORK_ERROR_DOWNERR, NETWORK_ERROR_END, DECODE_FAILE, FILENOTEXIST,
        NO_DECODER, NO_HTTP_URL, IO_ERROR, NO_SDCARD, NO_SPACE, FETCH_SOURCE_FAILD, OTHERDOWNERR, NO_NETWORK,
        ERROR_SECURITY, ERROR_EXCEPTION, UNKNOWN, ONLYWIFI, DOWNWHENPLAY, SERVICEREST, NOCOPYRIGHT,
        FETCH_VIPINFO_FAILED, PLAYER_ERROR, PLAYER_NOT_CONNECTED, ERROR_INVALID, NOT_ENOUGH,
        LIMIT_SPACE_DOWNERR, NEED_VIP, NEED_SING_SONG, NEED_ALBUM, NO_COPYRIGHT_LOCATION, VINYL_NEED_LOGIN,
        NETWORK_ERROR_CHARGE, PROXY_PORT_MISS, NEED_TS_VIP, NO_POINT,
        /** The chapter needs VIP. */
        VIP,
        /** The chapter needs VIP or buying the chapter. */
        SONG_VIP,
        /** The chapter needs VIP or buying the book. */
        ALBUM_VIP,
        /** The chapter must be bought. */
        SONG,
        /** The book must be bought. */
        ALBUM,
        /** The rights check needs a logged-in user. */
        USER_NOT_LOGIN
    }

    /**
     * Kinds of content the remote player plays.
     */
    enum PlayContent {
        MUSIC, TINGSHU
    }
}
