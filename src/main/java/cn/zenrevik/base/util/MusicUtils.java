/*
 * Decides which audio qualities a song may be played or downloaded at, resolves the quality to
 * play, and converts songs to and from the player's PlayContent. The public checks route through
 * two private helpers: checkQualityAccess for play and local play, and checkQualityPermission for
 * online play and download. Each lets a per-quality digit string decide first and falls back to
 * charge-type bits. toPlayContent and fromPlayContent must share keys and type mapping for a song
 * to survive the round trip.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

public class MusicUtils {
    public static final Long SALT = 2996192835L;

    /**
     * A song with no positive rid has its playQuality set to AUTO and passes, so this call can
     * change the song. Other songs go to DownloadUtils.checkQuality at AUTO.
     */
    public static boolean checkMusicQuality(Music music) {
        boolean canPlay;
        LogManager.info("MusicUtils", "checkMusicQuality: " + music);
        if (music == null) {
            return false;
        }
        if (music.rid <= 0) {
            music.playQuality = MusicQuality.AUTO;
            canPlay = true;
        } else {
            canPlay = DownloadUtils.checkQuality(music, MusicQuality.AUTO);
        }
        return canPlay;
    }

    /**
     * Bits at or past the binary string's length give 0: for 5 ("101"), i = 2 gives 1 and i = 3
     * gives 0. Negative values have 32 characters, so all 32 positions are read.
     */
    public static int getBit(int value, int i) {
        int length = Integer.toBinaryString(value).length();
        if (i < 0 || i >= length) {
            return 0;
        }
        return (value >> i) & 1;
    }

    /**
     * checkQualityAccess and isCachedMusic build the same MD5 inline and compare it with the
     * song's ext.
     */
    public static String getMusicHash(Music music) {
        return CryptoUtil.md5("kuwo" + music.getChargeType());
    }

    /**
     * A missing playQuality counts as AUTO, and AUTO becomes the listening setting. A nonzero
     * ordinal is then clamped by getLimitedQuality when the song has a limit other than AUTO.
     */
    public static int getPlayQuality(Music music) {
        if (music == null) {
            return 0;
        }
        MusicQuality defQuality = MusicQuality.AUTO;
        MusicQuality innerQuality = music.playQuality;
        if (innerQuality == null) {
            innerQuality = defQuality;
        }
        MusicQuality settingQuality = MusicQualityUtil.getListenQualitySetting();
        if (innerQuality == defQuality) {
            innerQuality = settingQuality;
        }
        if (innerQuality.ordinal() > 0 && music.getLimitQuality() != defQuality) {
            innerQuality = MusicQualityUtil.getLimitedQuality(innerQuality, music);
        }
        return innerQuality.ordinal();
    }

    /**
     * Id 42 hashes the text "42|" followed by the digits of SALT.
     */
    public static String getSignedId(int musicId) {
        return CryptoUtil.md5(String.format("%s|%s", musicId, SALT));
    }

    /**
     * Null or empty text, an index past the end or a non-digit all give 1, which both policy
     * checks read as refusal. In "0121", index 0 gives 0 and index 1 gives 1.
     */
    private static int parseDigitAt(String str, int i) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str.substring(i, i + 1));
            } catch (Exception e) {
            }
        }
        return 1;
    }

    public static boolean canPlayQuality(Music music, MusicQuality quality) {
        return checkQualityAccess(false, music, music.getChargeType(), quality);
    }

    /**
     * A song without a positive rid passes first, and musicType 1 is refused before any policy is
     * read. A present policy string with a quality index map decides alone, by the digit at the
     * quality's index. The map must hold an index for the quality's key, since that Integer is
     * unboxed.
     */
    private static boolean checkQualityAccess(boolean local, Music music, int paidKey, MusicQuality quality) {
        if (isInvalidId(music)) {
            return true;
        }
        if (music.musicType == 1) {
            return false;
        }
        String noAccess = music.accessPolicy;
        if (local) {
            noAccess = music.altAccessPolicy;
        }
        if (!TextUtils.isEmpty(noAccess) && music.getQualityIndexMap() != null) {
            return parseDigitAt(noAccess, ((Integer) music.getQualityIndexMap().get(quality.getKey())).intValue()) != 1;
        }
        if (music.musicType == 3) {
            return false;
        }
        // Refused only when ext equals the hash and charge bit ordinal - 1 + 4 is set, so ordinal
        // 2 tests position 5. A null or different ext stays allowed.
        String signed = CryptoUtil.md5("kuwo" + music.getChargeType());
        boolean allowed = !(signed != null && signed.equals(music.getExt())
                && TempPayHelper.testBit(paidKey, quality.ordinal() - 1 + 4) != 0);
        // Qualities that compareLevel ranks at or above PERFECT fail even when allowed.
        return quality.compareLevel(MusicQuality.PERFECT) < 0 && allowed;
    }

    /**
     * musicType 1 or a flac format answers true at once. Only musicType 3 falls back to the file
     * extension.
     */
    public static boolean isFlac(Music music, String filePath) {
        if (music == null) {
            return false;
        }
        if (music.musicType == 1) {
            return true;
        }
        if ("flac".equalsIgnoreCase(music.format)) {
            return true;
        }
        if (music.musicType != 3) {
            return false;
        }
        return "flac".equalsIgnoreCase(FileUtils.getFileExtension(filePath));
    }

    private static boolean isInvalidId(Music music) {
        return music.rid <= 0L;
    }

    public static boolean isBlocked(Music music) {
        return false;
    }

    /**
     * Reads altAccessPolicy and altChargeType instead of the online fields.
     */
    public static boolean canPlayLocalQuality(Music music, MusicQuality quality) {
        return checkQualityAccess(true, music, music.altChargeType, quality);
    }

    public static boolean canDownloadQuality(Music music, MusicQuality quality) {
        return checkQualityPermission(true, music, music.altChargeType, quality);
    }

    public static boolean canPlayFluent(Music music) {
        if (isInvalidId(music)) {
            return true;
        }
        if (music.disabled) {
            return false;
        }
        return canPlayQualityOnline(music, MusicQuality.FLUENT);
    }

    public static boolean canPlayQualityOnline(Music music, MusicQuality quality) {
        return checkQualityPermission(false, music, music.getChargeType(), quality);
    }

    /**
     * Disabled songs are refused first. With no deciding policy digit, the fallback skips the ext
     * hash and tests charge bit ordinal - 1 directly: ordinal 2 tests position 1, and a set bit
     * refuses.
     */
    private static boolean checkQualityPermission(boolean local, Music music, int paidKey, MusicQuality quality) {
        if (music.disabled) {
            return false;
        }
        String noAccess = music.qualityPolicy;
        if (local) {
            noAccess = music.altQualityPolicy;
        }
        if (!TextUtils.isEmpty(noAccess) && music.getQualityIndexMap() != null) {
            return parseDigitAt(noAccess, ((Integer) music.getQualityIndexMap().get(quality.getKey())).intValue()) != 1;
        }
        if (music.musicType == 3) {
            return false;
        }
        boolean allowed = TempPayHelper.testBit(paidKey, quality.ordinal() - 1) == 0;
        return quality.compareLevel(MusicQuality.PERFECT) < 0 && allowed;
    }

    /**
     * True only when fluent online play is refused, ext matches the charge-type hash and charge
     * bit 16 is clear.
     */
    public static boolean isCachedMusic(Music music) {
        boolean result = !canPlayFluent(music);
        if (result) {
            String signed = CryptoUtil.md5("kuwo" + music.getChargeType());
            result = signed != null && signed.equals(music.getExt()) && TempPayHelper.testBit(music.getChargeType(), 16) == 0;
        }
        return result;
    }

    /**
     * musicType 1, 2 and 3 become content types 3, 7 and 8. Anything else becomes 1, which
     * fromPlayContent maps back to 0.
     */
    public static PlayContent toPlayContent(Music music) {
        PlayContent content = new PlayContent();
        content.id = music.rid;
        content.name = music.name;
        content.filePath = music.filePath;
        content.duration = music.duration;
        if (music.musicType == 1) {
            content.contentType = 3;
        } else if (music.musicType == 2) {
            content.contentType = 7;
        } else if (music.musicType == 3) {
            content.contentType = 8;
        } else {
            content.contentType = 1;
        }
        // disabled travels under ext1 and the limits travel as ordinals; fromPlayContent reads
        // these same keys.
        content.put("ext", music.getExt());
        content.put("ext1", music.disabled);
        content.put("ext3", music.ext3);
        content.put("ext4", music.ext4);
        content.put("ext5", music.ext5);
        content.put("ext6", music.ext6);
        content.put("ext7", music.ext7);
        content.put("ext8", music.ext8);
        content.put("limitQuality", music.getLimitQuality().ordinal());
        content.put("limitQualityMode", music.getLimitQualityMode().ordinal());
        content.put("payVersion", music.payVersion);
        content.put("chargeType", music.getChargeType());
        content.put("verifyExt6", music.getVerifyExt6());
        content.put("source", music.source);
        content.put("mTimestamp", music.timestamp);
        content.put("mLinkInfo", music.linkInfo);
        content.put("mPlayLinkInfo", music.playLinkInfo);
        content.put("mDownLinkInfo", music.downLinkInfo);

        content.put("artist", music.artist);
        content.put("album", music.album);
        // The song's qualities, so that the player asks for the listen quality the song has.
        content.put("minfo", music.getMinfo());
        return content;
    }

    /**
     * Content types other than 3, 7, 8 and 1 give null.
     */
    public static Music fromPlayContent(PlayContent content) {
        Music music = new Music();
        if (content.contentType == 3) {
            music.musicType = 1;
        } else if (content.contentType == 7) {
            music.musicType = 2;
        } else if (content.contentType == 8) {
            music.musicType = 3;
        } else if (content.contentType == 1) {
            music.musicType = 0;
        } else {
            LogManager.info("MusicUtils", "playContent content type " + content.contentType + " is not music");
            return null;
        }
        music.rid = content.id;
        music.name = content.name;
        music.filePath = content.filePath;
        music.duration = content.duration;
        music.artist = content.getString("artist");
        music.album = content.getString("album");
        music.setExt(content.getString("ext"));
        music.disabled = content.getBoolean("ext1");
        music.ext3 = content.getBoolean("ext3");
        music.ext4 = content.getBoolean("ext4");
        music.ext5 = content.getFloat("ext5");
        music.ext6 = content.getBoolean("ext6");
        music.ext7 = content.getBoolean("ext7");
        music.ext8 = content.getBoolean("ext8");
        int q = content.getInt("limitQuality");
        // A stored ordinal outside FLUENT to HIRES falls back to AUTO rather than indexing
        // values() with it.
        if (q < MusicQuality.FLUENT.ordinal() || q > MusicQuality.HIRES.ordinal()) {
            music.setLimitQuality(MusicQuality.AUTO);
        } else {
            music.setLimitQuality(MusicQuality.values()[q]);
        }
        music.setLimitQualityMode(Music.LimitQualityMode.fromValue(content.getInt("limitQualityMode")));
        music.payVersion = content.getInt("payVersion");
        music.setChargeType(content.getInt("chargeType"));
        music.setVerifyExt6(content.getString("verifyExt6"));
        music.source = content.getString("source");
        music.timestamp = content.getLong("mTimestamp");
        music.linkInfo = content.getString("mLinkInfo");
        music.playLinkInfo = content.getString("mPlayLinkInfo");
        music.downLinkInfo = content.getString("mDownLinkInfo");
        music.setMinfo(content.getString("minfo"));
        return music;
    }
}
