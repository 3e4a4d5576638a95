/*
 * Describes an album in the catalog, typed "album" through BaseQukuItem, with artist, company, VIP
 * flag and many text and numeric fields: several picture URLs, counts, dates, score and play
 * count. Each setter stores its argument as given and each getter returns it, so an unset String
 * reads null, numbers read 0 and booleans false. The validate methods parse a value and keep
 * nothing, and the ignore methods take a value and keep nothing. Neither kind changes the object.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class AlbumInfo extends BaseQukuItem {

    private long artistId;
    private String artistName;
    //专辑公司
    private String company = null;
    private long albumId;

    /**
     * A second cover URL, held apart from the inherited pic that BaseQukuItem.getPic returns.
     */
    private String pic2;

    private boolean vip = false;
    /**
     * Construction
     */
    public AlbumInfo() {
        super("album");
    }

    /**
     * Returns null unless setCompany has been called, since no other member here writes this
     * field.
     */
    public String getCompany() {
        return company;
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * 获取第二封面
     */
    public String getPic2() {
        return pic2;
    }

    public String getArtistName() {
        return artistName;
    }

    /**
     * 获取艺人ID
     */
    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public boolean getVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void ignoreFlag1(boolean flag) {
    }

    public void ignoreText14(String ignore) {
    }

    public void ignoreText22(String ignore) {
    }

    public void ignoreNumber5(int ignore) {
    }

    public void ignoreFlag2(boolean flag) {
    }

    public void ignoreText42(String ignore) {
    }

    public void ignoreText52(String ignore) {
    }

    public void ignoreText6(String ignore) {
    }

    public void ignoreText7(String ignore) {
    }

    public void ignoreLong(long ignore) {
    }

    public void ignoreText8(String m) {
    }

    /**
     * Overrides BaseQukuItem's no-op ignoreText3 with another no-op, so calls on an album still
     * leave it unchanged.
     */
    @Override
    public void ignoreText3(String s) {
    }

    /**
     * Returns at once on null or "" through TextUtils.isEmpty. Otherwise it parses the text and
     * drops the result, and a NumberFormatException, for example for "12a", is caught, so no
     * outcome leaves a trace on the object.
     */
    public void validateIntA(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    /**
     * Writes the same artistName field as setArtist, so whichever of the two runs last wins;
     * getArtistName reads that field.
     */
    public void setArtistName(String mArtistName) {
        artistName = mArtistName;
    }

    /**
     * Unlike validateIntA there is no empty check: null or "" reaches Integer.parseInt, which
     * throws NumberFormatException. The catch absorbs it, so the object is unchanged either way.
     */
    public void validateIntB(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    private String desc;
    private String digest;
    private boolean hasShowTime;
    private String htsImageUrl;
    private String imageUrl;
    private String imgVariant;
    private String isNew;
    /**
     * Counts here are kept as text exactly as supplied, for example "12", while songNum is an int
     * and playCount a long; no member converts between them.
     */
    private String musicCount;
    private String musicNum;
    /**
     * pic120, pic300 and pic500 are separate URLs; none is derived from another or from pic and
     * pic2.
     */
    private String pic120;
    private String pic300;
    private String pic500;
    private long playCount;
    private String publishDate;
    private String publishTime;
    private String releaseDate;
    private String score;
    private String smallImageUrl;
    private String songCount;
    private int songNum;
    private boolean star;

    /**
     * A second setter for artistName. FiveOneAlbumInfo overrides it to fill its own artist field
     * instead, so on that subclass this body does not run.
     */
    public void setArtist(String value) {
        this.artistName = value;
    }

    public void setDesc(String value) {
        this.desc = value;
    }

    public void setDigest(String value) {
        this.digest = value;
    }

    public void setHasShowTime(boolean value) {
        this.hasShowTime = value;
    }

    public void setHtsImageUrl(String value) {
        this.htsImageUrl = value;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public void setImgVariant(String value) {
        this.imgVariant = value;
    }

    public void setIsNew(String value) {
        this.isNew = value;
    }

    public void setMusicCount(String value) {
        this.musicCount = value;
    }

    public void setMusicNum(String value) {
        this.musicNum = value;
    }

    public void setPic120(String value) {
        this.pic120 = value;
    }

    public void setPic300(String value) {
        this.pic300 = value;
    }

    public void setPic500(String value) {
        this.pic500 = value;
    }

    public void setPlayCount(long value) {
        this.playCount = value;
    }

    public void setPublishDate(String value) {
        this.publishDate = value;
    }

    public void setPublishTime(String value) {
        this.publishTime = value;
    }

    public void setReleaseDate(String value) {
        this.releaseDate = value;
    }

    public void setScore(String value) {
        this.score = value;
    }

    public void setSmallImageUrl(String value) {
        this.smallImageUrl = value;
    }

    public void setSongCount(String value) {
        this.songCount = value;
    }

    public void setSongNum(int value) {
        this.songNum = value;
    }

    public void setStar(boolean value) {
        this.star = value;
    }

    public String getDesc() {
        return desc;
    }

    public String getDigest() {
        return digest;
    }

    public boolean isHasShowTime() {
        return hasShowTime;
    }

    public String getHtsImageUrl() {
        return htsImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImgVariant() {
        return imgVariant;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getMusicCount() {
        return musicCount;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public String getPic120() {
        return pic120;
    }

    public String getPic300() {
        return pic300;
    }

    public String getPic500() {
        return pic500;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getScore() {
        return score;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getSongCount() {
        return songCount;
    }

    public int getSongNum() {
        return songNum;
    }

    public boolean isStar() {
        return star;
    }
}
