/*
 * Converts between MusicQuality, the download Quality enum, integer indexes and charge types. The
 * listen setting from ServiceLocator's setting module is read as a MusicQuality index and
 * range-checked, with FLUENT as the fallback. getLimitedQuality then narrows that setting to what
 * a song offers. needImproveQuality compares the bitrate of the result with the bitrate of the
 * song's cached file.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadQualities;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant$MusicQualityType;
import app.core.ServiceLocator;

public class MusicQualityUtil {
    private final static String TAG = "";

    public static MusicQuality getMusicQuality(int quality) {
        return DownloadQualities.getQualityFromBitrate(quality);
    }

    public static MusicQuality toMusicQuality(Quality quality) {
        MusicQuality mq = MusicQuality.FLUENT;
        if (quality != null) {
            switch (quality) {
                case Q_HIRES:
                    mq = MusicQuality.HIRES;
                    break;
                case Q_HIGH:
                    mq = MusicQuality.HIGHQUALITY;
                    break;
                case Q_PERFECT:
                    mq = MusicQuality.PERFECT;
                    break;
                case Q_LOSSLESS:
                    mq = MusicQuality.LOSSLESS;
                    break;
                default:
                    break;
            }
        }
        return mq;
    }

    /**
     * quality is compared with Quality ordinals, not MusicQuality ordinals. An index that matches
     * none of the five branches returns null.
     */
    public static MusicChargeConstant$MusicQualityType getChargeType(int quality) {
        if (quality == Quality.Q_LOSSLESS.ordinal()) {
            return MusicChargeConstant$MusicQualityType.F;
        } else if (quality == Quality.Q_PERFECT.ordinal()) {
            return MusicChargeConstant$MusicQualityType.S;
        } else if (quality == Quality.Q_HIGH.ordinal()) {
            return MusicChargeConstant$MusicQualityType.H;
        } else if (quality == Quality.Q_LOW.ordinal()) {
            return MusicChargeConstant$MusicQualityType.L;
        } else if (quality == Quality.Q_AUTO.ordinal()) {
            String no = NetworkStateUtil.getNetworkTypeName();
            if (no.equals("")) {
                return MusicChargeConstant$MusicQualityType.L;
            } else {
                return MusicChargeConstant$MusicQualityType.H;
            }
        }
        return null;
    }

    private static int getSettingQualityIndex() {
        return ServiceLocator.getSettingModule().getMusicQuality();
    }

    private static int getBitrate(Music music) {
        int bitrate = DownCacheMgr.getDownloadMusicBitrate(music.rid);
        // A cached bitrate of 0 or less falls back to parsing music.qualityInfo.
        return bitrate <= 0 ? DownCacheMgr.parseBitrate(music.qualityInfo) : bitrate;
    }

    public static MusicQuality getLimitedQuality(MusicQuality quality, Music music) {
        if (music == null) {
            LogManager.error(TAG, "getLimitedQuality music is null");
            return quality;
        }
        // EXACT forces the song's own quality. DOWN_COMPATIBLE takes the lower ordinal of the
        // requested and song qualities, and any other type takes the higher: requested ordinal 4
        // against song ordinal 2 gives 2 and 4 respectively.
        switch (music.getQualityMatchType()) {
            case EXACT:
                return music.getQuality();
            case DOWN_COMPATIBLE:
                return MusicQuality.values()[Math.min(quality.ordinal(),
                        music.getQuality()
                                .ordinal())];
            default:
                return MusicQuality.values()[Math.max(quality.ordinal(),
                        music.getQuality()
                                .ordinal())];
        }
    }

    // 取设置的收听音质（受歌曲音质限制）对应的码率
    private static int getListenQuality(Music music) {
        MusicQuality quality = MusicQuality.FLUENT;
        int first = ServiceLocator.getSettingModule().getMusicQuality();
        // A setting index outside 0..HIRES.ordinal() falls back to FLUENT without the song limit,
        // and the fallback is logged.
        if (first >= 0 && first <= MusicQuality.HIRES.ordinal()) {
            quality = MusicQuality.values()[first];
            // A song that reports AUTO imposes no limit, so the setting is used as it is.
            if (music.getQuality() != MusicQuality.AUTO) {
                quality = getLimitedQuality(quality, music);
            }
        } else {
            String de = String.format("set listen quality out of ranges, setting_quality:%s listen_quality:%s",
                    first, quality);
            LogManager.warn(TAG, de);
        }
        LogManager.info(TAG, "listenQuality:" + quality);
        // The chosen quality becomes a song-download bitrate, so callers compare numbers rather
        // than enum positions.
        return DownloadQualities.getBitrate(quality, DownType.SONG);
    }

    /**
     * Same range check and FLUENT fallback as getListenQuality, but with no per-song limit.
     */
    public static MusicQuality getListenQualitySetting() {
        int q = getSettingQualityIndex();
        MusicQuality musicQuality = MusicQuality.FLUENT;
        if (q >= 0 && q <= MusicQuality.HIRES.ordinal()) {
            musicQuality = MusicQuality.values()[q];
        } else {
            String de = String.format("set listen quality out of range, setting_quality:%s listen_quality:%s", q,
                    musicQuality);
            LogManager.warn(TAG, de);
        }
        return musicQuality;
    }

    public static Quality getDownloadQuality() {
        return toDownloadQuality(getListenQualitySetting());
    }

    public static boolean needImproveQuality(Music music) {
        int fileBitrate = getBitrate(music);
        int playBitrate = getListenQuality(music);
        LogManager.info(TAG, "isNeedImproveQuality fileBitrate： " + fileBitrate + " playBitrate: "
                + playBitrate + "" + music.keepQuality);
        // Returns true only when the stored file's bitrate is below the listen bitrate and
        // keepQuality is false. A file at 128 against a listen bitrate of 320 gives true.
        return fileBitrate < playBitrate && !music.keepQuality;
    }

    /**
     * Maps each MusicQuality to its Quality counterpart. Null input, and constants with no branch
     * such as DB or AR501, return null.
     */
    public static Quality toDownloadQuality(MusicQuality quality) {
        Quality realQuality = null;
        if (quality == null) {
            return null;
        } else if (quality == MusicQuality.HIRES) {
            realQuality = Quality.Q_HIRES;
        } else if (quality == MusicQuality.LOSSLESS) {
            realQuality = Quality.Q_LOSSLESS;
        } else if (quality == MusicQuality.PERFECT) {
            realQuality = Quality.Q_PERFECT;
        } else if (quality == MusicQuality.HIGHQUALITY) {
            realQuality = Quality.Q_HIGH;
        } else if (quality == MusicQuality.FLUENT) {
            realQuality = Quality.Q_LOW;
        } else if (quality == MusicQuality.AUTO) {
            realQuality = Quality.Q_AUTO;
        }
        return realQuality;
    }

    /**
     * Same as values()[qualityIndex], but limited to the eight constants checked. A negative
     * index, an index out of range, or the index of any other constant returns null.
     */
    public static MusicQuality qualityFromIndex(int qualityIndex) {
        // 自动
        MusicQuality autoQuality = MusicQuality.AUTO;
        if (qualityIndex == autoQuality.ordinal()) {
            return autoQuality;
        }
        // 普通
        MusicQuality fluentQuality = MusicQuality.FLUENT;
        if (qualityIndex == fluentQuality.ordinal()) {
            return fluentQuality;
        }
        // 高品质
        MusicQuality highQuality = MusicQuality.HIGHQUALITY;
        if (qualityIndex == highQuality.ordinal()) {
            return highQuality;
        }
        // 超品
        MusicQuality perfectQuality = MusicQuality.PERFECT;
        if (qualityIndex == perfectQuality.ordinal()) {
            return perfectQuality;
        }
        // 无损
        MusicQuality losslessQuality = MusicQuality.LOSSLESS;
        if (qualityIndex == losslessQuality.ordinal()) {
            return losslessQuality;
        }
        // 超高清
        MusicQuality hiresQuality = MusicQuality.HIRES;
        if (qualityIndex == hiresQuality.ordinal()) {
            return hiresQuality;
        }
        MusicQuality dbQuality = MusicQuality.DB;
        if (qualityIndex == dbQuality.ordinal()) {
            return dbQuality;
        }
        MusicQuality ar501Quality = MusicQuality.AR501;
        if (qualityIndex == ar501Quality.ordinal()) {
            return ar501Quality;
        }
        return null;
    }
}
