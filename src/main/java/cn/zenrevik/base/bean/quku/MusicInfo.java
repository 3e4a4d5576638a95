/*
 * Describes one song in the catalog and turns it into the player's Music object. Its setters
 * normalise text input: flags come from "true" or "1", rank and score are parsed with -1 for
 * missing or bad text, and singers have | swapped for ;. toMusic copies these fields into one
 * Music instance kept on the object, so repeated calls refill and return that same Music. Name,
 * pic and rank have fields here that the inherited getters and setters do not reach.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.bean.MusicQuality;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;

import cn.zenrevik.base.util.CryptoUtil;

public class MusicInfo extends BaseQukuItem {

    private int musicId;        //音乐ID
    /**
     * Separate from BaseQukuItem's private pic: setSmallPic and getSmallPic use this field, while
     * the inherited setPic and getPic use the base one. toMusic copies only this one.
     */
    private String pic;         //图片
    private String bigPic;         //大图
    /**
     * Backs the overridden getName and setName; the base name field stays null.
     */
    private String name3;       //名字
    private String artistName;  //艺人名字
    private String albumName;   //专辑名字
    private String lyricUrl;    //歌词URL

    private int cid;

    /**
     * Kept as text here, unlike AlbumInfo's long albumId.
     */
    private String albumId;
    /** 是否为无损 */
    private boolean hq;

    private String source = "";

    private String qualityUrl1; //音频URL1
    private String qualityUrl2; //音频URL2
    private String qualityUrl3; //音频URL3
    private String qualityUrl4; //音频URL4
    private String qualityUrl5; //音频URL5

    /**
     * Public, so it can be written directly as well as through setRid; toMusic copies it either
     * way.
     */
    public long rid;
    /** 音乐品质 */
    private int quality;

    private int bitrate;
    private String lyricId;

    private int fileSize;
    private int duration;
    private int score;
    /**
     * timestamp and rank2 both start at -1, which toMusic copies as is when no setter has run.
     */
    private long timestamp = -1;
    private int rank2 = -1;
    private String remark = null;
    private boolean hasMv = false;


    private String singer = "";

    private String tag;

    /** 是否显示在线标签 */
    private boolean online = false;

    /**
     * Cached output of toMusic; it is created on the first call and reused after that.
     */
    private Music music;


    private String coverUrl;
    private String picUrl;
    private String picMid;

    public MusicInfo() {
        super("music");
    }

    public MusicInfo(String type) {
        super(type);
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setRid(long id) {
        this.rid = id;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    /**
     * 音乐ID
     *
     * @param id
     */
    public void setMusicId(int id) {
        musicId = id;
    }

    /**
     * 是否为无损
     * 
     * @param hq
     */
    public void setHq(String hq) {
        // Case-insensitive: "TRUE" or "true" gives true, while null, "" and anything else, such as
        // "1", give false.
        if(!TextUtils.isEmpty(hq) && "true".equalsIgnoreCase(hq))
            this.hq = true;
        else this.hq = false;
    }

    public void setQualityUrl2(String url) {
        qualityUrl2 = url;
    }

    /**
     * The int index that toMusic turns into a MusicQuality through fromOrdinal. The
     * setQuality(String) overload writes mvQuality instead, so the argument type decides which
     * field changes.
     */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * 是否显示在线标签
     * 
     * @param online
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPicMid(String picMid) {
        this.picMid = picMid;
    }


    public void ignoreText18(String id) {

	}

    public void setHasMv(String hastv) {
        // Only the exact text "1" gives true; "true", "0", null or "" give false. MvInfo passes
        // "1" here to start with the flag set.
        if(!TextUtils.isEmpty(hastv) && "1".equalsIgnoreCase(hastv))
            this.hasMv = true;
        else this.hasMv = false;
    }

    /**
     * Overloads the inherited setRank(int), which writes BaseQukuItem's rank; this one writes
     * rank2, the value toMusic passes on. It resets to -1 first, so "" or "x" give -1 and "3"
     * gives 3.
     */
    public void setRank(String rank) {
        rank2 = -1;
        if (TextUtils.isEmpty(rank)) {
            return;
        }
        try {
            rank2 = Integer.parseInt(rank);
        } catch (Exception E) {
        }
    }

	public void ignoreText25(String id) {

	}

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Same pattern as setRank: -1 first, then the parsed value. "92" stores 92, while "9.5" fails
     * to parse and leaves -1.
     */
    public void setScore(String score) {
        this.score = -1;
        if (TextUtils.isEmpty(score)) {
            return;
        }
        try {
            this.score = Integer.parseInt(score);
        } catch (Exception E) {
        }
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /**
     * 艺人
     * 
     * @param singer
     */
    public void setSinger(String singer) {
        // String.replaceAll takes a regex, so the pipe is escaped to match it literally: "A|B|C"
        // becomes "A;B;C", and null is kept as null.
        this.singer = singer != null ? singer.replaceAll("\\|", ";") : singer;
    }

    public void setSmallPic(String smallpic) {
        this.pic = smallpic;
    }

    /**
     * 播放时长
     * 
     * @param duration
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setQualityUrl4(String flac) {
        qualityUrl4 = flac;
    }

    public void setQualityUrl3(String mp3) {
        qualityUrl3 = mp3;
    }

    /**
     * 比特率
     * 
     * @param bitrate
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setQualityUrl5(String flac24) {
        qualityUrl5 = flac24;
    }

    public void setQualityUrl1(String played) {
        qualityUrl1 = played;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public void setCoverUrl(String coverurl) {
        this.coverUrl = coverurl;
    }

    @Override
    public String getName() {
        return name3;
    }

    public void setLyricUrl(String lyric_url) {
        lyricUrl = lyric_url;
    }

    public void setPicUrl(String picurl) {
        picUrl = picurl;
    }

	/**
	 * 扩展字段
	 * 
	 * @param tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void ignoreText45(String id) {

	}

	public void ignoreText55(String id) {

	}
	
	public void ignoreText6(String id) {

	}

	public void ignoreText7(String id) {

	}

    @Override
    public void setName(String name) {
        name3 = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 获取歌曲ID
     */
    public int getMusicId() {
        return musicId;
    }

    /**
     * 转成Music
     */
    public Music toMusic() {
        // Reuses the cached Music, so a caller holding an earlier result sees it change when
        // toMusic runs again.
        if (music == null) {
            music = new Music();
        }

        music.fileSize = fileSize;
        music.name = name3;
        music.album = albumName;
        music.artist = artistName;
        music.quality = MusicQuality.fromOrdinal(quality);
        music.score = score;
        music.hasMv = hasMv;
        music.rank = rank2;
        music.timestamp = timestamp;
        music.remark = remark;
        music.hq = hq;
        music.rid = rid;
        music.singer = singer;
        // The summary comes from BaseQukuItem and is set through the inherited setSummary.
        music.summary = getSummary();
        
        music.bitrate = getBitrate();
        // This method only sets hasBitrate to true; with a zero bitrate it leaves the flag as the
        // Music already had it.
        if (music.bitrate != 0) {
            music.hasBitrate = true;
        }
        
        music.online = online;

        music.setSource(source);
        music.smallPic = getSmallPic();
        music.duration = getDuration();
        music.cid = getCid();
        music.setQualityUrls(qualityUrl1, qualityUrl3, qualityUrl2, qualityUrl4, qualityUrl5);
        music.setAlbumId(albumId);
		music.bigPic = bigPic; // 添加大图参数
		music.picMid = picMid;
		music.setMusicId(musicId);
		// The mid is CryptoUtil.md5 over a fixed text prefix joined to the decimal musicId, so
		// musicId 123 hashes the prefix followed by "123". Equal ids give the same mid.
		String mid = CryptoUtil.md5("kuwo" + musicId);
		music.setMid(mid);
		music.setTag(getTag());
        music.coverUrl = coverUrl;
        music.lyricUrl = lyricUrl;
        music.lyricId = lyricId;
        music.picUrl = picUrl;
        return music;
    }

    public int getCid() {
        return cid;
    }

    public String getSmallPic() {
        return pic;
    }

    public int getDuration() {
        return duration;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }

    public boolean getOnline() {
        return online;
    }

    private long artistId;
    private String format;
    private String formats;
    private String fpay;
    private String overseasCopyright;
    private int overseasPay;
    private int payTag;
    private String searchNum;
    private int tpay;
    private String uploadTime;
    private String uploader;

    /**
     * setAlbum and setArtist are second names for albumName and artistName, so each pair of
     * setters writes the same field and the later call wins.
     */
    public void setAlbum(String value) {
        this.albumName = value;
    }

    public void setArtist(String value) {
        this.artistName = value;
    }

    public void setArtistId(long value) {
        this.artistId = value;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public void setFormats(String value) {
        this.formats = value;
    }

    public void setFpay(String value) {
        this.fpay = value;
    }

    public void setOverseasCopyright(String value) {
        this.overseasCopyright = value;
    }

    public void setOverseasPay(int value) {
        this.overseasPay = value;
    }

    /**
     * Boxed so a null can be passed, and it is stored as 0; tpay follows the same rule.
     */
    public void setPayTag(Integer value) {
        this.payTag = value == null ? 0 : value;
    }

    /**
     * Sets rank2 directly with no parsing, bypassing setRank's -1 reset.
     */
    public void setRank2(int value) {
        this.rank2 = value;
    }

    public void setSearchNum(String value) {
        this.searchNum = value;
    }

    public void setTpay(Integer value) {
        this.tpay = value == null ? 0 : value;
    }

    public void setUploadTime(String value) {
        this.uploadTime = value;
    }

    public void setUploader(String value) {
        this.uploader = value;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getFormat() {
        return format;
    }

    public String getFormats() {
        return formats;
    }

    public String getFpay() {
        return fpay;
    }

    public String getOverseasCopyright() {
        return overseasCopyright;
    }

    public int getOverseasPay() {
        return overseasPay;
    }

    public int getPayTag() {
        return payTag;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public int getTpay() {
        return tpay;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUploader() {
        return uploader;
    }

    public long getRid() {
        return rid;
    }

    private String mvQuality;

    /**
     * The MV qualities as the search answer lists them (text, unlike the song's quality index).
     */
    public void setQuality(String mvQuality) {
        this.mvQuality = mvQuality;
    }

    public String getMvQuality() {
        return mvQuality;
    }
}
