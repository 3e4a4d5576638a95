package cn.zenrevik.base.bean;

/**
 * The VIP facts a login answer carries (vip_lev, vip_type, vip_expire, next_avail_date and the
 * download counts per format), kept on the user record with AppSettings.setVipInfo.
 */
public class ResultCallback {
    private int vipLevel;
    private int vipType = -1;
    private int vipExpire;
    private String nextAvailDate;
    private int mp3;
    private int mkv;
    private int ape;

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setVipExpire(int vipExpire) {
        this.vipExpire = vipExpire;
    }

    public void setNextAvailDate(String nextAvailDate) {
        this.nextAvailDate = nextAvailDate;
    }

    public void setMp3(int mp3) {
        this.mp3 = mp3;
    }

    public void setMkv(int mkv) {
        this.mkv = mkv;
    }

    public void setApe(int ape) {
        this.ape = ape;
    }
}
