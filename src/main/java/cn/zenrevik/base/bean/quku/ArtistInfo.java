/*
 * Describes an artist in the catalog, typed "artist" through BaseQukuItem: photo and alias,
 * several image URLs, biography fields such as birthday, birthplace, country, height and weight,
 * and counts of albums, songs and MVs. Setters store what they get and getters return it; two of
 * the counts also take an int and store its decimal text. The validate methods parse their
 * argument and keep nothing, and the ignore methods keep nothing, so neither kind changes the
 * object.
 */
package cn.zenrevik.base.bean.quku;

public class ArtistInfo extends BaseQukuItem {

    /**
     * One of several independent image fields: photo, headPic, imageUrl, htsImageUrl and the
     * inherited pic each hold their own URL, and no getter falls back from one to another.
     */
    private String photo;
    private String alias;

    /**
     * Construction
     */
    public ArtistInfo() {
        super("artist");
    }

    public String getAlias() {
        return alias;
    }

    public String getPhoto() {
        return photo;
    }

    public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

    public void ignoreText15(String ignore) {
    }

    public void ignoreText23(String ignore) {
    }

    public void ignoreNumber1(int ignore) {
    }

    public void ignoreLong(long ignore) {
    }

    public void ignoreText32(String ignore) {
    }

    public void ignoreText43(String ignore) {
    }

    public void ignoreNumber2(int ignore) {
    }

    public void ignoreText53(String ignore) {
    }

    public void ignoreText6(String ignore) {
    }

    public void ignoreText7(String ignore) {
    }

    public void ignoreText8(String ignore) {
    }

    public void ignoreText9(String ignore) {
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, "" or text such as "1.5". The catch
     * absorbs it and any parsed value is dropped, so this method and validateIntB to validateIntD
     * return without touching any field.
     */
    public void validateIntA(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    public void validateIntB(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    public void validateIntC(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    public void validateIntD(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }

    /**
     * Kept as text. Unlike albumNum and musicNum there is no int overload, so only a String can be
     * stored here.
     */
    private String albumCount;
    private String albumNum;
    /**
     * Birthday is text, not a date, so it is neither parsed nor checked.
     */
    private String birthday;
    private String birthplace;
    private String constellation;
    private String country;
    private String description;
    private String digest;
    private String genre;
    private String headPic;
    /**
     * Height and weight are kept as text with no unit handling, so they read back exactly as they
     * were set.
     */
    private String height;
    private String htsImageUrl;
    private String imageUrl;
    private String language;
    private String musicCount;
    private String musicNum;
    private String mvCount;
    /**
     * The only count on this class held as an int; the other counts are Strings.
     */
    private int playCount;
    private String radioId;
    private String songCount;
    private String weight;

    public void setAlbumCount(String value) {
        this.albumCount = value;
    }

    /**
     * Stores the text as given, so null stays null and "" stays "".
     */
    public void setAlbumNum(String value) {
        this.albumNum = value;
    }

    /**
     * Converts to decimal text before storing, so setAlbumNum(12) and setAlbumNum("12") leave the
     * same value; a negative such as -3 becomes "-3".
     */
    public void setAlbumNum(int value) {
        this.albumNum = String.valueOf(value);
    }

    public void setBirthday(String value) {
        this.birthday = value;
    }

    public void setBirthplace(String value) {
        this.birthplace = value;
    }

    public void setConstellation(String value) {
        this.constellation = value;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setDigest(String value) {
        this.digest = value;
    }

    public void setGenre(String value) {
        this.genre = value;
    }

    public void setHeadPic(String value) {
        this.headPic = value;
    }

    public void setHeight(String value) {
        this.height = value;
    }

    public void setHtsImageUrl(String value) {
        this.htsImageUrl = value;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public void setMusicCount(String value) {
        this.musicCount = value;
    }

    public void setMusicNum(String value) {
        this.musicNum = value;
    }

    /**
     * Same conversion as the int setAlbumNum: setMusicNum(7) stores "7", which getMusicNum returns
     * as text.
     */
    public void setMusicNum(int value) {
        this.musicNum = String.valueOf(value);
    }

    public void setMvCount(String value) {
        this.mvCount = value;
    }

    public void setPlayCount(int value) {
        this.playCount = value;
    }

    public void setRadioId(String value) {
        this.radioId = value;
    }

    public void setSongCount(String value) {
        this.songCount = value;
    }

    public void setWeight(String value) {
        this.weight = value;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public String getAlbumNum() {
        return albumNum;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getDigest() {
        return digest;
    }

    public String getGenre() {
        return genre;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getHeight() {
        return height;
    }

    public String getHtsImageUrl() {
        return htsImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLanguage() {
        return language;
    }

    public String getMusicCount() {
        return musicCount;
    }

    public String getMusicNum() {
        return musicNum;
    }

    public String getMvCount() {
        return mvCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getRadioId() {
        return radioId;
    }

    public String getSongCount() {
        return songCount;
    }

    public String getWeight() {
        return weight;
    }
}
