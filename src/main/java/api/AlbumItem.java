/*
 * Carries one album's values as a mutable bean. Every field has a plain getter and setter with no
 * checks, conversion or derived values, so what a parser or caller sets is read back unchanged.
 * Fields that are never set keep Java defaults: 0 for numbers and null for strings.
 */
package api;

/**
 * One album of the young-mode album list answer.
 */
public class AlbumItem {
    private String albumName;
    /**
     * Kept as a long, while CategoryGroup.Item holds its album id as a String, so the caller must
     * convert an id passed between the two types.
     */
    private long albumId;
    private long playCnt;
    /**
     * songNum is an int and songTotal a long. Nothing here links them or nowTotal, so each must be
     * set on its own and they may disagree.
     */
    private int songNum;
    private int star;
    private long songTotal;
    private long nowTotal;
    /**
     * finished, vip, online and isBlock are ints rather than booleans, so readers compare numbers;
     * an unset flag reads as 0.
     */
    private int finished;
    private String coverImg;
    private String title;
    /**
     * The two superscript image fields are separate, and neither getter falls back to the other
     * when its own field is null.
     */
    private String kwSuperScriptImg;
    private String superScriptImg;
    private String artistName;
    private long artistId;
    private int vip;
    private int online;
    private int isBlock;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getPlayCnt() {
        return playCnt;
    }

    public void setPlayCnt(long playCnt) {
        this.playCnt = playCnt;
    }

    public int getSongNum() {
        return songNum;
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public long getSongTotal() {
        return songTotal;
    }

    public void setSongTotal(long songTotal) {
        this.songTotal = songTotal;
    }

    public long getNowTotal() {
        return nowTotal;
    }

    public void setNowTotal(long nowTotal) {
        this.nowTotal = nowTotal;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKwSuperScriptImg() {
        return kwSuperScriptImg;
    }

    public void setKwSuperScriptImg(String kwSuperScriptImg) {
        this.kwSuperScriptImg = kwSuperScriptImg;
    }

    public String getSuperScriptImg() {
        return superScriptImg;
    }

    public void setSuperScriptImg(String superScriptImg) {
        this.superScriptImg = superScriptImg;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }
}
