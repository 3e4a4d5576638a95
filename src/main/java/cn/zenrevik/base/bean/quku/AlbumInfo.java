package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

/**
 * Album item; the constructor fixes itemType to "album".
 */
public class AlbumInfo extends BaseQukuItem {

    private long artistId;
    private String artistName;
    //专辑公司
    private String company = null;
    private long albumId;

    private String pic2;

    private boolean vip = false;
    /**
     * Construction
     */
    public AlbumInfo() {
        super("album");
    }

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
     * Overrides the base no-op with another no-op.
     */
    @Override
    public void ignoreText3(String s) {
    }

    /**
     * Parses only to test the value. The result is discarded and any failure is swallowed, so this
     * method changes no state. Null or empty input returns before parsing.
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

    public void setArtistName(String mArtistName) {
        artistName = mArtistName;
    }

    /**
     * Same as validateIntA but without the empty check. A null value makes parseInt throw, which
     * is caught, so this method also has no effect.
     */
    public void validateIntB(String value) {
        try {
            Integer.parseInt(value);
        } catch (Exception E) {
        }
    }
}
