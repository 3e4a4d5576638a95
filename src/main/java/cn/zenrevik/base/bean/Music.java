/*
 * Holds one song's identity, file, quality and pay state, and moves it to and from a row of the
 * list table through toContentValues and loadFromCursor. The minfo string is the only input to the
 * quality list: setMinfo parses it into NetResources sorted by ascending bitrate, and the best,
 * worst and fallback lookups depend on that order. The pay checks are derived from pay, tpay,
 * chargeType and payType, while charged and boughtFlag mark a purchase that refresh can clear
 * again. Identity is the rid for online songs and filePath for local ones, and equals, hashCode
 * and isSameMusic all follow that rule.
 */
package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ServiceLocator;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;

/**
 * One song: what the online parsers, the local scanner and the list database know of it, its
 * qualities (parsed from the "minfo" string into {@link NetResource}s) and its pay state.
 * Parsers and players read and write most of it through the public fields.
 */
public class Music implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Whether a song's file is present on the disk. */
    public enum LocalFileState {
        NOT_CHECK, EXIST, NOT_EXIST
    }

    /** How a song's limit quality restricts the chosen quality. */
    public enum LimitQualityMode {
        UP_COMPATIBLE, DOWN_COMPATIBLE, EXACT;

        /** The mode with the given ordinal; UP_COMPATIBLE when out of range. */
        public static LimitQualityMode fromValue(int value) {
            LimitQualityMode[] all = values();
            // Turns an ordinal read from the database back into a mode: 2 gives EXACT, while -1 or
            // 3 give UP_COMPATIBLE, so a bad stored value never throws.
            return value >= 0 && value < all.length ? all[value] : UP_COMPATIBLE;
        }
    }

    // identity
    public long rid;
    public long id;
    public long musicId;
    public long songId;
    public long albumId;
    public long artistId;
    public long coverId;
    public int cid;
    /**
     * Name, artist and album start empty rather than null, but loadFromCursor may set artist and
     * album to null from a null column.
     */
    public String name = "";
    public String artist = "";
    public String album = "";
    public String singer;
    public String summary;
    public String remark;
    public int score;
    public int rank;
    public int trackNo;
    public int duration;
    public long timestamp;
    public boolean online;
    public boolean hq;
    public boolean vip;

    // pictures and lyrics
    public String imageUrl;
    public String coverUrl;
    public String picUrl;
    public String picMid;
    public String bigPic;
    public String smallPic;
    public String lyric;
    public String lyricId;
    public String lyricUrl;
    public String videoUrl;

    // file and download state
    public String filePath = "";
    public String path;
    public String originPath;
    public String fileFormat = "";
    public String fileHash;
    public String format;
    public String url;
    public byte[] bufferFile;
    public long fileSize;
    public long downloadedSize;
    public int bitrate;
    public boolean hasBitrate;
    public float playRate;
    /**
     * NOT_CHECK means the disk has not been looked at yet, so neither EXIST nor NOT_EXIST may be
     * assumed.
     */
    public LocalFileState localFileState = LocalFileState.NOT_CHECK;
    /**
     * quality is stored as the downquality column; playQuality, when not AUTO, takes its place in
     * getCurrentQuality.
     */
    public MusicQuality quality = MusicQuality.AUTO;
    public MusicQuality playQuality = MusicQuality.AUTO;
    public boolean keepQuality;
    /** The song plays in the listen quality the user set (the quality label and list read it). */
    public boolean useQualitySetting = true;
    public boolean hasQualityInfo;
    public String qualityInfo = "";
    public int qualityFlags;
    public boolean hiResAllowed;
    public boolean vipQualityLimited;
    public boolean allowCache = true;
    public boolean allowDownloadWhenPlay;
    public String qualityUrl1;
    public String qualityUrl2;
    public String qualityUrl3;
    public String qualityUrl4;
    public String qualityUrl5;
    public String preferredUrls;
    public String songUrls;
    public String otherUrls;

    // play position
    public float startPos;
    public int clipStart;
    public int clipEnd;

    // source and statistics
    public String source = "";
    public String psrc;
    public String lsrc;
    public String playSource;
    public String sourcePath;
    public String statSource;
    public String statSourcePath;
    public int sourceType;
    public int contentType;
    public int audioType;
    public int musicType;
    public int itemType;
    public int flag;
    public String searchKey;
    public String searchKeyword;
    public String searchNum;
    public String searchGroup;
    public String snum;
    public KwDate createDate = new KwDate();
    public Date addDate;
    public int syncFlag;
    public long vinylId;

    // pay and copyright
    public int tpay;
    public boolean hasTpay;
    public int overseasPay;
    public String overseasCopyright;
    public boolean hasCopyright = true;
    public boolean hasMv;
    public int isStar;
    public int chargeFlag;
    public int altChargeType;
    public int tryFlag;
    public boolean tryListening;
    public String tryToken;
    public String tryTokenSign;
    public boolean chargeChecked;
    public boolean pendingFree;
    public boolean boughtFlag;
    public boolean limitedPlay;
    public int payVersion;
    public boolean payVersionEnabled;
    public String accessPolicy;
    public String altAccessPolicy;
    public String qualityPolicy;
    public String altQualityPolicy;
    public String linkInfo;
    public String playLinkInfo;
    public String downLinkInfo;
    public String extraInfo;
    public MusicAuthInfo authInfo;
    public boolean disabled;
    public String ext1;
    public boolean ext3;
    public boolean ext4;
    public float ext5;
    public boolean ext6;
    public boolean ext7;
    public boolean ext8;
    public boolean ext9;

    /**
     * The song's row id in the list table, read from the "id" column; toContentValues does not
     * write it.
     */
    private long storageId;
    /**
     * minfo is the raw quality string; resources is rebuilt from it by setMinfo and kept in
     * ascending bitrate order, so index 0 is the lowest quality and the last index the highest.
     */
    private String minfo;
    private List<NetResource> resources = new ArrayList<>();
    private Map<String, Integer> qualityIndexMap;
    private int pay;
    private String encodedPay;
    private int payTag;
    private int payType;
    private int chargeType;
    private int copyrightStatus = 1;
    private String ext;
    private String verifyExt6;
    private String signature;
    private String encryptedId;
    private String traceId;
    private String mid;
    private String tag;
    private String policy;
    private String[] payInfo;
    /**
     * AUTO means no limit; isLimited is true for any other value.
     */
    private MusicQuality limitQuality = MusicQuality.AUTO;
    private LimitQualityMode limitQualityMode = LimitQualityMode.UP_COMPATIBLE;
    private boolean charged;
    /**
     * Counted by requestId; it is not stored in the list table, so a song read back from the
     * database starts again at 0.
     */
    private int requestCount;

    // ---- storage ----

    public long getStorageId() {
        return storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    /** A key that tells songs apart in a list: the rid for online songs, the path for local ones. */
    public int getUniqueKey() {
        // An online song folds its 64-bit rid into an int: rid 1000 gives 1000, since the high
        // half is 0. Different rids can share a key.
        if (rid > 0) {
            return (int) (rid ^ (rid >>> 32));
        }
        // A local song keys on its path; with no rid and no path the key is 0.
        return filePath == null ? 0 : filePath.hashCode();
    }

    public String getRidString() {
        return String.valueOf(rid);
    }

    /** The row of this song in the list table kwhd_music. */
    public ContentValues toContentValues(long listId) {
        ContentValues v = new ContentValues();
        // Nulls become "" through nullToEmpty, so the text columns written here never hold null.
        v.put("listid", listId);
        v.put("rid", rid);
        v.put("name", nullToEmpty(name));
        v.put("artist", nullToEmpty(artist));
        v.put("artistid", artistId);
        v.put("album", nullToEmpty(album));
        v.put("duration", duration);
        v.put("hot", score);
        v.put("source", nullToEmpty(source));
        v.put("resource", nullToEmpty(minfo));
        v.put("hasmv", hasMv ? 1 : 0);
        v.put("mvquality", "");
        v.put("haskalaok", 0);
        v.put("downsize", downloadedSize);
        // Stored by enum name and read back with valueOf in loadFromCursor.
        v.put("downquality", quality == null ? "" : quality.name());
        v.put("filepath", nullToEmpty(filePath));
        v.put("fileformat", nullToEmpty(fileFormat));
        v.put("filesize", fileSize);
        v.put("createtime", createDate == null ? "" : createDate.formatDateTime());
        v.put("payflag", nullToEmpty(encodedPay));
        v.put("ext1", disabled ? 1 : 0);
        v.put("oversea_pay", overseasPay);
        v.put("oversea_copyright", nullToEmpty(overseasCopyright));
        v.put("musictype", musicType);
        v.put("albumid", albumId);
        v.put("imageurl", nullToEmpty(imageUrl));
        v.put("tpay", tpay);
        // Both limit values are stored by ordinal, so reordering MusicQuality or LimitQualityMode
        // would change what rows already written mean.
        v.put("limitQuality", limitQuality.ordinal());
        v.put("limitQualityMode", limitQualityMode.ordinal());
        v.put("psrc", nullToEmpty(psrc));
        v.put("isstar", isStar);
        // The pay values are written as text and parsed back with parseInt, so anything that is
        // not a number reads back as 0.
        v.put("playPay", String.valueOf(pay));
        v.put("overseasPlayPay", "");
        v.put("downloadPay", String.valueOf(chargeType));
        v.put("overseasDownloadPay", "");
        v.put("paytagindex", String.valueOf(payTag));
        return v;
    }

    /** Reads a row written by {@link #toContentValues}; false when it has no name. */
    public boolean loadFromCursor(Cursor c) {
        try {
            // A missing column or a bad read throws a RuntimeException, which is caught below and
            // returned as false; the fields set before the failure keep their new values.
            storageId = c.getLong(c.getColumnIndex("id"));
            rid = c.getLong(c.getColumnIndex("rid"));
            name = c.getString(c.getColumnIndex("name"));
            // A null name ends the read early, and every later field keeps its old value.
            if (name == null) {
                return false;
            }
            artist = c.getString(c.getColumnIndex("artist"));
            artistId = c.getLong(c.getColumnIndex("artistid"));
            album = c.getString(c.getColumnIndex("album"));
            duration = c.getInt(c.getColumnIndex("duration"));
            score = c.getInt(c.getColumnIndex("hot"));
            source = c.getString(c.getColumnIndex("source"));
            // Goes through setMinfo so that resources and hasQualityInfo are rebuilt from the
            // stored string.
            setMinfo(c.getString(c.getColumnIndex("resource")));
            hasMv = c.getInt(c.getColumnIndex("hasmv")) == 1;
            downloadedSize = c.getLong(c.getColumnIndex("downsize"));
            String q = c.getString(c.getColumnIndex("downquality"));
            // An empty column keeps the current quality; a name that no MusicQuality constant has
            // falls back to AUTO.
            if (!TextUtils.isEmpty(q)) {
                try {
                    quality = MusicQuality.valueOf(q);
                } catch (IllegalArgumentException e) {
                    quality = MusicQuality.AUTO;
                }
            }
            filePath = c.getString(c.getColumnIndex("filepath"));
            fileFormat = c.getString(c.getColumnIndex("fileformat"));
            fileSize = c.getLong(c.getColumnIndex("filesize"));
            String created = c.getString(c.getColumnIndex("createtime"));
            // An empty createtime keeps the existing createDate.
            if (!TextUtils.isEmpty(created)) {
                createDate = new KwDate(created);
            }
            encodedPay = c.getString(c.getColumnIndex("payflag"));
            disabled = c.getInt(c.getColumnIndex("ext1")) == 1;
            overseasPay = c.getInt(c.getColumnIndex("oversea_pay"));
            overseasCopyright = c.getString(c.getColumnIndex("oversea_copyright"));
            musicType = c.getInt(c.getColumnIndex("musictype"));
            albumId = c.getLong(c.getColumnIndex("albumid"));
            imageUrl = c.getString(c.getColumnIndex("imageurl"));
            tpay = c.getInt(c.getColumnIndex("tpay"));
            // The ordinals written by toContentValues are turned back into values; out-of-range
            // ones are handled by fromOrdinal and fromValue.
            limitQuality = MusicQuality.fromOrdinal(c.getInt(c.getColumnIndex("limitQuality")));
            limitQualityMode = LimitQualityMode.fromValue(c.getInt(c.getColumnIndex("limitQualityMode")));
            psrc = c.getString(c.getColumnIndex("psrc"));
            isStar = c.getInt(c.getColumnIndex("isstar"));
            pay = parseInt(c.getString(c.getColumnIndex("playPay")));
            chargeType = parseInt(c.getString(c.getColumnIndex("downloadPay")));
            payTag = parseInt(c.getString(c.getColumnIndex("paytagindex")));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- qualities ----

    /**
     * Sets the quality description: entries split by ';', each a list of key:value pairs split by
     * ',' (level, bitrate, format, size), e.g. "level:p,bitrate:320,format:mp3,size:8.66Mb".
     */
    public void setMinfo(String minfo) {
        this.minfo = minfo;
        List<NetResource> list = new ArrayList<>();
        // A null or empty string leaves an empty list, so hasQualityInfo ends up false.
        if (!TextUtils.isEmpty(minfo)) {
            // For "level:p,bitrate:320,format:mp3,size:8.66Mb" the one entry gives bitrate 320,
            // format mp3 and size 9080668 bytes; the level key is not read.
            for (String entry : minfo.split(";")) {
                NetResource r = new NetResource();
                for (String pair : entry.split(",")) {
                    int i = pair.indexOf(':');
                    // A pair with no ':' or with nothing before it is skipped.
                    if (i <= 0) {
                        continue;
                    }
                    String k = pair.substring(0, i).trim();
                    String v = pair.substring(i + 1).trim();
                    if ("bitrate".equals(k)) {
                        r.bitrate = parseInt(v);
                    } else if ("format".equals(k)) {
                        r.format = v;
                    } else if ("size".equals(k)) {
                        r.size = parseSize(v);
                    }
                }
                // An entry without a positive bitrate is dropped, whatever other keys it has.
                if (r.bitrate > 0) {
                    r.quality = MusicQuality.fromBitrate(r.bitrate);
                    list.add(r);
                }
            }
        }
        // Sorted by ascending bitrate; two entries with the same bitrate are both kept.
        Collections.sort(list, (a, b) -> a.bitrate - b.bitrate);
        // The field gets a new list, so a list taken earlier from getNetResources still holds the
        // old entries.
        resources = list;
        hasQualityInfo = !list.isEmpty();
    }

    public String getMinfo() {
        return minfo;
    }

    public List<NetResource> getNetResources() {
        return resources;
    }

    public List<NetResource> getSourceList() {
        return resources;
    }

    /** The resource of exactly this quality, or null. */
    public NetResource getResource(MusicQuality q) {
        // Only an exact quality match counts; the first one in ascending order wins.
        for (NetResource r : resources) {
            if (r.quality == q) {
                return r;
            }
        }
        return null;
    }

    public NetResource getExactResource(MusicQuality q) {
        return getResource(q);
    }

    public boolean hasQuality(MusicQuality q) {
        return getResource(q) != null;
    }

    public boolean supportsQuality(MusicQuality q) {
        return q == MusicQuality.AUTO || hasQuality(q);
    }

    public boolean hasHiRes() {
        return hasQuality(MusicQuality.HIRES);
    }

    /** The highest quality resource, or null when the song has none. */
    public NetResource getBestResource() {
        // The last entry is the highest bitrate because setMinfo sorts ascending.
        return resources.isEmpty() ? null : resources.get(resources.size() - 1);
    }

    public NetResource getWorstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }

    /** The best resource not above q; the worst one when all are above; null when none. */
    public NetResource getFallbackResource(MusicQuality q) {
        // Because of the ascending order, the last resource at or below q is the best one not
        // above it. With resources at 128, 320 and 2000 and q at the level of 320, the result is
        // the 320 entry; with q below 128 nothing matches and the 128 entry is returned.
        NetResource found = null;
        for (NetResource r : resources) {
            if (r.quality.compareLevel(q) <= 0) {
                found = r;
            }
        }
        return found != null ? found : getWorstResource();
    }

    /** Like {@link #getFallbackResource} but never null: an empty AUTO resource stands in. */
    public NetResource findQuality(MusicQuality q) {
        // When the song has no resources, a fresh NetResource marked AUTO is returned; it is not
        // added to the list.
        NetResource r = getFallbackResource(q);
        if (r == null) {
            r = new NetResource();
            r.quality = MusicQuality.AUTO;
        }
        return r;
    }

    public NetResource findResource(MusicQuality q) {
        return getFallbackResource(q);
    }

    public NetResource getQualityInfo(MusicQuality q) {
        return findQuality(q);
    }

    /** The resource that plays now: the fallback for the play quality. */
    public NetResource getCurrentQuality() {
        // An AUTO play quality falls back to the stored quality.
        return getFallbackResource(playQuality == MusicQuality.AUTO ? quality : playQuality);
    }

    public MusicQuality getQuality() {
        return quality;
    }

    public void setQuality(MusicQuality quality) {
        this.quality = quality;
    }

    /** The lowest quality the song has, AUTO when it has none. */
    public MusicQuality getMinQuality() {
        // Uses the ascending order: index 0 is the lowest quality.
        NetResource r = getWorstResource();
        return r == null ? MusicQuality.AUTO : r.quality;
    }

    public MusicQuality getQualitySetting() {
        return playQuality;
    }

    public MusicQuality getLimitQuality() {
        return limitQuality;
    }

    public void setLimitQuality(MusicQuality limitQuality) {
        // Null is stored as AUTO, the no-limit value, so the stored limit is never null.
        this.limitQuality = limitQuality == null ? MusicQuality.AUTO : limitQuality;
    }

    public LimitQualityMode getLimitQualityMode() {
        return limitQualityMode;
    }

    public void setLimitQualityMode(LimitQualityMode mode) {
        // Null becomes UP_COMPATIBLE, the same default that fromValue uses.
        this.limitQualityMode = mode == null ? LimitQualityMode.UP_COMPATIBLE : mode;
    }

    public void setLimitMode(LimitQualityMode mode) {
        setLimitQualityMode(mode);
    }

    public LimitQualityMode getQualityMatchType() {
        return limitQualityMode;
    }

    public Map<String, Integer> getQualityIndexMap() {
        return qualityIndexMap;
    }

    public void setQualityIndexMap(Map<String, Integer> map) {
        this.qualityIndexMap = map;
    }

    public List<?> getQualityAuthInfo() {
        // Null when no auth info has been set.
        return authInfo == null ? null : authInfo.getListenAuthInfos();
    }

    /** 1 for a lossless file format (flac/ape/wav), else 0. */
    public int getFormatType() {
        // format wins when set; otherwise fileFormat is checked. "FLAC" gives 1 because the match
        // ignores case, "mp3" gives 0.
        String f = !TextUtils.isEmpty(format) ? format : fileFormat;
        return f != null && (f.equalsIgnoreCase("flac") || f.equalsIgnoreCase("ape")
                || f.equalsIgnoreCase("wav")) ? 1 : 0;
    }

    public int getQualityType() {
        return getFormatType();
    }

    public boolean isLossless() {
        return quality == MusicQuality.LOSSLESS;
    }

    public boolean isHiRes() {
        // True either when HIRES is the chosen quality or when the song offers a HIRES resource.
        return quality == MusicQuality.HIRES || hasHiRes();
    }

    public void setQualityUrls(String url1, String url2, String url3, String url4, String url5) {
        qualityUrl1 = url1;
        qualityUrl2 = url2;
        qualityUrl3 = url3;
        qualityUrl4 = url4;
        qualityUrl5 = url5;
    }

    // ---- pay state ----

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getPay() {
        return pay;
    }

    public void setEncodedPay(String encodedPay) {
        this.encodedPay = encodedPay;
    }

    public void setPayTag(int payTag) {
        this.payTag = payTag;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setPayInfo(String playPay, String overseasPlayPay, String downloadPay,
                           String overseasDownloadPay, String payTagIndex) {
        // All five raw strings are kept, but only the play pay, download pay and pay tag index are
        // parsed; a bad number becomes 0.
        payInfo = new String[]{playPay, overseasPlayPay, downloadPay, overseasDownloadPay, payTagIndex};
        pay = parseInt(playPay);
        chargeType = parseInt(downloadPay);
        payTag = parseInt(payTagIndex);
    }

    public void setPolicy(String policy) {
        this.policy = policy;
        // Both the private policy and the public accessPolicy are set, so readers of either see
        // the same value.
        this.accessPolicy = policy;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getVerifyExt6() {
        return verifyExt6;
    }

    public void setVerifyExt6(String verifyExt6) {
        this.verifyExt6 = verifyExt6;
    }

    public String getSignature() {
        // Never null: an unset signature reads as "".
        return signature == null ? "" : signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** The encoded id the song's pay info is kept under (set by the charge query). */
    public void setEncryptedId(String encryptedId) {
        this.encryptedId = encryptedId;
    }

    /** The value the signature is made from: the pay type. */
    public int getSignSource() {
        return payType;
    }

    public void setCopyrightStatus(int status) {
        this.copyrightStatus = status;
        this.hasCopyright = status == 1;
    }

    /** Records that the charge check granted this song. */
    public void markCharged() {
        // Sets chargeChecked too, so the song counts as both checked and purchased until refresh
        // clears them.
        charged = true;
        chargeChecked = true;
    }

    public boolean isPurchased() {
        return charged || boughtFlag;
    }

    public boolean isPaid() {
        return isPurchased();
    }

    public int getFreeFlag() {
        // 1 when the play pay flag is 0, else 0.
        return pay == 0 ? 1 : 0;
    }

    /** Free to play and download: no pay flag. */
    public boolean isFree() {
        // Needs both the play pay flag and tpay to be 0; isPlayFree checks the pay flag alone.
        return pay == 0 && tpay == 0;
    }

    public boolean isPlayFree() {
        return pay == 0;
    }

    public boolean isListenFree(MusicQuality q) {
        // A null quality counts as not high, so only the pay flag decides.
        return isPlayFree() && (q == null || !q.isHighQuality());
    }

    public boolean isFreeListen() {
        return isPlayFree();
    }

    public boolean isDownloadFree() {
        return chargeType == 0;
    }

    public boolean isDownloadFree(MusicQuality q) {
        return isDownloadFree() && (q == null || !q.isHighQuality());
    }

    public boolean isFreeDownload() {
        return isDownloadFree();
    }

    public boolean isVipDownload() {
        // A download that is not free and whose pay type is 1.
        return !isDownloadFree() && payType == 1;
    }

    /** Needs a VIP to play: pay flag set and the song is a VIP song (pay type 1). */
    public boolean isVipOnly() {
        // payType tells the paid kinds apart: 1 VIP, 2 purchase only, 3 album purchase, 4 checked
        // by isSingSongFree. Each of these requires a nonzero pay flag.
        return pay != 0 && payType == 1;
    }

    public boolean isVipSong() {
        return pay != 0;
    }

    public boolean isVipMusic() {
        return isVipOnly();
    }

    public boolean needsVip() {
        return isVipSong() && !isPurchased();
    }

    public boolean isSongOrAlbumVip() {
        return isVipSong() || isAlbumRequired();
    }

    /** Sold only by purchase (pay type 2). */
    public boolean isPayOnly() {
        return pay != 0 && payType == 2;
    }

    public boolean isPayMusic() {
        return pay != 0;
    }

    public boolean isFeeMusic() {
        return isPayOnly();
    }

    /** Bought with its album (pay type 3). */
    public boolean isAlbumRequired() {
        return pay != 0 && payType == 3;
    }

    public boolean isAlbumPayMusic() {
        return isAlbumRequired();
    }

    public boolean isSingSongFree() {
        return pay != 0 && payType == 4;
    }

    public boolean isFreeTrial() {
        return tryFlag != 0;
    }

    public boolean canAudition() {
        // Playable as a preview when play is free, a trial flag is set, or tpay is nonzero.
        return isPlayFree() || tryFlag != 0 || tpay != 0;
    }

    public boolean isPreview() {
        return tryListening;
    }

    public boolean isLimited() {
        return limitQuality != MusicQuality.AUTO;
    }

    public boolean isNoCopyright() {
        return !hasCopyright;
    }

    public boolean isLocationRestricted() {
        return overseasPay != 0 || "0".equals(overseasCopyright);
    }

    public boolean isRestricted() {
        return isNoCopyright() || isLocationRestricted();
    }

    public boolean needFilter() {
        return isRestricted();
    }

    public boolean isNeedFilter() {
        return isRestricted();
    }

    public boolean isSpecialContent() {
        return contentType != 0;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isAvailable() {
        return hasCopyright && !disabled;
    }

    public boolean isUnavailable() {
        return !isAvailable();
    }

    public boolean isAuthorized() {
        // A song with no auth info counts as authorized.
        return authInfo == null || authInfo.isPlayable();
    }

    public boolean isDownloadable() {
        // Local files (no rid, with a path) are never downloadable.
        return isAvailable() && !isLocalFile();
    }

    public int getMusicType() {
        return musicType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getVinylType() {
        // Source type 1 marks a vinyl song.
        return sourceType == 1 ? 1 : 0;
    }

    /**
     * Takes this song's audio sources from the answer of the audio source query (query_music_all:
     * an "abslist" of songs, each with its qualities in "n_minfo", else "minfo"). Returns how many
     * qualities the song has, or -1 when the answer doesn't hold the song.
     */
    public int applyAuthResponse(String body) {
        try {
            // A body that is not JSON makes the constructor throw, which is caught below and
            // returned as -1.
            org.json.JSONArray list = new org.json.JSONObject(body).optJSONArray("abslist");
            for (int i = 0; list != null && i < list.length(); i++) {
                org.json.JSONObject item = list.optJSONObject(i);
                // MUSICRID "MUSIC_12345" becomes "12345" and is compared with the rid as text;
                // songs with other rids are skipped.
                if (item != null && String.valueOf(rid).equals(item.optString("MUSICRID").replace("MUSIC_", ""))) {
                    String info = item.optString("n_minfo");
                    // n_minfo is used when present, else minfo; setMinfo then rebuilds resources.
                    setMinfo(TextUtils.isEmpty(info) ? item.optString("minfo") : info);
                    // Can return 0 when the song is found but no entry has a positive bitrate.
                    return resources.size();
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /** Clears the charge state so that the next play checks again. */
    public void refresh() {
        // Clears the purchase made by markCharged; boughtFlag is untouched, so isPurchased can
        // still be true.
        charged = false;
        chargeChecked = false;
        pendingFree = false;
    }

    // ---- local file ----

    public boolean isLocalFile() {
        // Local means no positive rid and a non-empty path.
        return rid <= 0 && !TextUtils.isEmpty(filePath);
    }

    /** In the finished downloads (the play cache also fills filePath). */
    public boolean isDownloaded() {
        // Only songs with a rid are looked up, by rid, in the finished-download list found by its
        // list name; a missing list gives false.
        MusicList finished = rid > 0 ? ServiceLocator.getListMgr().findList(ListType.LIST_DOWNLOAD_FINISHED.getName()) : null;
        return finished != null && finished.indexOfId(rid) != -1;
    }

    public boolean isCached() {
        // True only part-way through a download: a finished file (downloadedSize equal to
        // fileSize) or an empty one gives false.
        return downloadedSize > 0 && downloadedSize < fileSize;
    }

    public boolean isValid() {
        // Valid when the song has a rid or a path, so it can be told apart from others.
        return rid > 0 || !TextUtils.isEmpty(filePath);
    }

    public boolean isInvalid() {
        return !isValid();
    }

    /** Same online song (same rid), or the same local file. */
    public boolean isSameMusic(Music other) {
        if (other == null) {
            return false;
        }
        // When either side has a rid, only the rids are compared, so an online song never matches
        // a local one.
        if (rid > 0 || other.rid > 0) {
            return rid == other.rid;
        }
        return filePath != null && filePath.equals(other.filePath);
    }

    // ---- other ----

    public void setSource(String source) {
        this.source = source;
    }

    public void setAlbumId(String albumId) {
        // A missing or bad number gives album id 0.
        this.albumId = parseLong(albumId);
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMid() {
        return mid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /** Counts a play request for this song and returns the count. */
    public int requestId() {
        // Increments first, so the first call returns 1.
        return ++requestCount;
    }

    public String toLogString() {
        return "rid:" + rid + " name:" + name + " artist:" + artist + " album:" + album
                + " quality:" + quality + " path:" + filePath;
    }

    @Override
    public Music clone() {
        try {
            // A shallow copy: authInfo, createDate, bufferFile and the NetResource objects are
            // shared with the original.
            Music m = (Music) super.clone();
            // The resource list and the index map are copied, so changing one song's list does not
            // change the other's.
            m.resources = new ArrayList<>(resources);
            if (qualityIndexMap != null) {
                m.qualityIndexMap = new HashMap<>(qualityIndexMap);
            }
            return m;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Follows isSameMusic, so two songs are equal when their rids match or, without rids, when
        // their paths match.
        return o instanceof Music && isSameMusic((Music) o);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal online songs share a rid and so a key, and equal local
        // songs share a path and so its hash.
        return getUniqueKey();
    }

    @Override
    public String toString() {
        return toLogString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s) {
        try {
            // Trims first, so " 3 " gives 3; null or text that is not a number gives 0.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "8.66Mb" to bytes; a plain number is taken as bytes. */
    private static long parseSize(String s) {
        // Lowercased first, so "Mb", "MB" and "mb" are all read as megabytes.
        String v = s.toLowerCase();
        double mul = 1;
        if (v.endsWith("mb")) {
            mul = 1024 * 1024;
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("kb")) {
            mul = 1024;
            v = v.substring(0, v.length() - 2);
        }
        try {
            // "8.66mb" gives 8.66 times 1048576, truncated to 9080668; "512kb" gives 524288; a
            // value that cannot be parsed gives 0.
            return (long) (Double.parseDouble(v) * mul);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
