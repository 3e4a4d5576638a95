/*
 * Declares the player error codes and playback states that play delegates share.
 */
package cn.zenrevik.service;

import delegate.BaseDelegate;

/**
 * 播放器常见错误类型码
 */
public interface PlayDelegate extends BaseDelegate {

    enum ErrorCode {
        SUCCESS,

        NETWORK_ERROR,
        NETWORK_ERROR_BEGIN,
        NETWORK_ERROR_OOT_START,
        NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_ANTISTEALING,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_END,

        DECODE_FAILE,
        FILENOTEXIST,
        NO_DECODER,
        NO_HTTP_URL,
        IO_ERROR,
        NO_SDCARD,
        NO_SPACE,
        FETCH_SOURCE_FAILD,
        OTHERDOWNERR,
        NO_NETWORK,
        ERROR_SECURITY,
        ERROR_EXCEPTION,
        UNKNOWN,
        ONLYWIFI,

        DOWNWHENPLAY,
        SERVICEREST,
        NOCOPYRIGHT,
        FETCH_VIPINFO_FAILED,
        /**
         * 播放器出错。
         */
        PLAYER_ERROR,
        /**
         * 播放器Service连接失败。
         */
        PLAYER_NOT_CONNECTED,
        ERROR_INVALID,
        NOT_ENOUGH,
        /**
         * 当前下载空间不足。
         */
        LIMIT_SPACE_DOWNERR,
        NEED_VIP,
        NEED_SING_SONG,
        NEED_ALBUM,
        NO_COPYRIGHT_LOCATION,
        VINYL_NEED_LOGIN,
        NETWORK_ERROR_CHARGE,
        /**设置的代理端口号没有可用端口*/
        PROXY_PORT_MISS,

        NEED_TS_VIP,
        NO_POINT;
        /**
         * Converts an index back by ordinal, so stored or transmitted indexes depend on
         * declaration order: inserting or reordering constants shifts every later value. An index
         * outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
         */
        public static ErrorCode fromIndex(int index) {
            return values()[index];
        }
    }

    enum Status {INIT, PLAYING, BUFFERING, PAUSE, STOP}
}
