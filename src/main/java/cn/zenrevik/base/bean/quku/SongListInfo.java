/*
 * Describes a playlist typed "Songlist": creator id and name, favourite count, info, song count,
 * pictures, and listing fields such as play count, tags and total. It inherits the child list and
 * name from BaseQukuItemList. Setters store values unchanged, and the ignore methods take a value
 * and keep nothing. toString prints only the creator and count fields, not the child list.
 */
package cn.zenrevik.base.bean.quku;

public class SongListInfo extends BaseQukuItemList {

    /**
     * createTime is text with no parsing.
     */
    private String createTime;
    private String uid;
    private String uname;
    /**
     * Starts at 0 and changes only through setFavorCnt.
     */
    private int favorCnt = 0;
    private String info;
    /**
     * Song count as set by the caller; it is not derived from the child list.
     */
    private int songListCount;
	/**
	 * picUrl, cover2, imageUrl and htsImageUrl are separate fields next to the inherited cover and
	 * pic; no getter falls back from one to another.
	 */
	private String picUrl;
	private String cover2;       //第二封面图

    /**
     * Construction
     */
    public SongListInfo() {
        super("Songlist");
    }


    
	public String getPicUrl() {
		return picUrl;
	}
    public String getCreateTime() {
        return createTime;
    }
	public String getCover2() {
		return cover2;
	}


    public void ignoreLong(long by) {
    }

    public void ignoreText19(String ignore) {
    }

    public void setFavorCnt(int favorCnt) {
        this.favorCnt = favorCnt;
    }

    public void ignoreText26(String ignore) {
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void ignoreNumber1(int ignore) {
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void ignoreNumber2(int ignore) {
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void ignoreNumber3(int ignore) {
    }

    public void setSongListCount(int songListCount) {
        this.songListCount = songListCount;
    }

    public void ignoreText35(String ignore) {
    }

    public void ignoreNumber4(int ignore) {
    }


    public void setCover2(String cover2) {
        this.cover2 = cover2;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        return "SongListInfo{" +
				"uid='" + uid + '\'' +
				", uname='" + uname + '\'' +
				", favorCnt=" + favorCnt +
				", info='" + info + '\'' +
				", songListCount=" + songListCount +
				'}';
    }

    @Override
    public void ignoreText5(String ignore) {
    }

    /**
     * A long kept as given; nothing here interprets it as a time.
     */
    private long absTime;
    private String description;
    private String digest;
    private String extend;
    private String htsImageUrl;
    private String imageUrl;
    private String intro;
    private String isNew;
    /**
     * A second copy of the type text, starting as "Songlist" like the tag passed to the
     * constructor. setItemType changes only this field, not BaseQukuItem's itemType, which has no
     * setter.
     */
    private String itemType = "Songlist";
    private int musicNum;
    /**
     * The play count is text while playNum is an int; the two are set independently and never
     * reconciled here.
     */
    private String playCount;
    private int playNum;
    /**
     * tag and tags are independent strings; no splitting or joining happens here.
     */
    private String tag;
    private String tags;
    /**
     * Set directly and unrelated to getItems().size(), so a page holding 20 children can report a
     * total of 300.
     */
    private int total;

    public void setAbsTime(long value) {
        this.absTime = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setDigest(String value) {
        this.digest = value;
    }

    public void setExtend(String value) {
        this.extend = value;
    }

    public void setHtsImageUrl(String value) {
        this.htsImageUrl = value;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public void setIntro(String value) {
        this.intro = value;
    }

    public void setIsNew(String value) {
        this.isNew = value;
    }

    public void setItemType(String value) {
        this.itemType = value;
    }

    public void setMusicNum(int value) {
        this.musicNum = value;
    }

    public void setPlayCount(String value) {
        this.playCount = value;
    }

    public void setPlayNum(int value) {
        this.playNum = value;
    }

    public void setTag(String value) {
        this.tag = value;
    }

    public void setTags(String value) {
        this.tags = value;
    }

    public void setTotal(int value) {
        this.total = value;
    }

    public long getAbsTime() {
        return absTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDigest() {
        return digest;
    }

    public String getExtend() {
        return extend;
    }

    public String getHtsImageUrl() {
        return htsImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getItemType() {
        return itemType;
    }

    public int getMusicNum() {
        return musicNum;
    }

    public String getPlayCount() {
        return playCount;
    }

    public int getPlayNum() {
        return playNum;
    }

    public String getTag() {
        return tag;
    }

    public String getTags() {
        return tags;
    }

    public int getTotal() {
        return total;
    }
}
