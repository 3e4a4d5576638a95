package cn.zenrevik.base.bean;

/**
 * A song's sound quality, lowest to highest after AUTO. The ordinal is the quality index that the
 * settings store and the bitrate/key tables of DownloadQualities are read with, so the order must
 * stay.
 */
public enum MusicQuality {
    AUTO("auto", 0),
    FLUENT("48kaac", 48),
    HIGHQUALITY("128kmp3", 128),
    PERFECT("320kmp3", 320),
    LOSSLESS("2000kflac", 2000),
    HIRES("4000kflac", 4000),
    DB("dolby", 3000),
    AR501("ar501", 4000);

    private final String key;
    private final int bitrate;

    MusicQuality(String key, int bitrate) {
        this.key = key;
        this.bitrate = bitrate;
    }

    /** The quality's key in a song's quality index map. */
    public String getKey() {
        return key;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** The lowest quality whose bitrate reaches the given one (kbps); HIRES above all. */
    public static MusicQuality fromBitrate(int bitrate) {
        if (bitrate <= FLUENT.bitrate) {
            return FLUENT;
        } else if (bitrate <= HIGHQUALITY.bitrate) {
            return HIGHQUALITY;
        } else if (bitrate <= PERFECT.bitrate) {
            return PERFECT;
        } else if (bitrate <= LOSSLESS.bitrate) {
            return LOSSLESS;
        }
        return HIRES;
    }

    /** The quality with the given ordinal, AUTO when out of range. */
    public static MusicQuality fromOrdinal(int ordinal) {
        MusicQuality[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : AUTO;
    }

    /** Compares by level: negative when this is below other. */
    public int compareLevel(MusicQuality other) {
        return ordinal() - other.ordinal();
    }

    /** Above HIGHQUALITY (PERFECT and up), as PlayMusicUtils.isHighQualityLevel counts it. */
    public boolean isHighQuality() {
        return ordinal() > HIGHQUALITY.ordinal();
    }

    public boolean isPerfect() {
        return this == PERFECT;
    }

    public boolean isLossless() {
        return this == LOSSLESS;
    }

    public boolean isHiRes() {
        return this == HIRES;
    }
}
