/*
 * Maps a MusicQuality and download type to a quality key and a bitrate, and maps a bitrate back to
 * a quality. Both tables are indexed by the quality's ordinal, with column 1 for SONG downloads
 * and column 0 for every other type.
 */
package cn.zenrevik.unkeep.service.downloader;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.service.DownloadProxy;

public final class DownloadQualities {
    private static String[][] qualityKeys = new String[][]{
            {"48kaac", "128kmp3"},
            {"48kaac", "48kaac"},
            {"128kmp3", "128kmp3"},
            {"320kmp3", "320kmp3"},
            {"2000kflac", "2000kflac"},
            {"4000kflac", "4000kflac"},
            {"MP4L", "MP4L"},
            {"MP4", "MP4"},
            {"MP4HV", "MP4HV"},
            {"MP4UL", "MP4UL"},
            {"MP4BD", "MP4BD"},
    };

    /**
     * Rows match qualityKeys one for one; getQualityFromBitrate reads column 0 of rows 1 to 4 as
     * upper bounds.
     */
    private static int[][] qualityBitrates = new int[][]{
            {48, 128},
            {48, 48},
            {128, 128},
            {320, 320},
            {2000, 2000},
            {4000, 4000},
            {3000, 3000},
            {4000, 4000},
            {5000, 5000},
            {6000, 6000},
            {7000, 7000},
    };

    /**
     * AUTO becomes row 1 on 2G and row 2 on WIFI, and keeps its own ordinal on any other network.
     * The resulting index must be below 11, the row count.
     */
    private static int resolveQualityIndex(MusicQuality quality) {
        int qualityIndex = quality.ordinal();
        if (quality == MusicQuality.AUTO) {
            String networkType = NetworkStateUtil.getNetworkTypeName();
            if (networkType.equals("2G")) {
                qualityIndex = 1;
            } else if (networkType.equals("WIFI")) {
                qualityIndex = 2;
            }
        }
        return qualityIndex;
    }

    public static int getBitrate(MusicQuality quality, DownloadProxy.DownType type) {
        int qualityIndex = resolveQualityIndex(quality);
        // Example: row 0 gives 128 for a SONG download and 48 for any other type.
        return qualityBitrates[qualityIndex][type == DownloadProxy.DownType.SONG ? 1 : 0];
    }

    public static MusicQuality getQualityFromBitrate(int bitrate) {
        MusicQuality quality = null;
        // Bounds are inclusive: 48 or less gives FLUENT, 100 gives HIGHQUALITY, 320 gives PERFECT,
        // and anything above 2000 gives null.
        if (bitrate <= qualityBitrates[1][0]) {
            quality = MusicQuality.FLUENT;
        } else if (bitrate <= qualityBitrates[2][0]) {
            quality = MusicQuality.HIGHQUALITY;
        } else if (bitrate <= qualityBitrates[3][0]) {
            quality = MusicQuality.PERFECT;
        } else if (bitrate <= qualityBitrates[4][0]) {
            quality = MusicQuality.LOSSLESS;
        }

        return quality;
    }

    public static String getQualityKey(MusicQuality quality, DownloadProxy.DownType type) {
        int qualityIndex = resolveQualityIndex(quality);
        return qualityKeys[qualityIndex][type == DownloadProxy.DownType.SONG ? 1 : 0];
    }
}
