package cn.zenrevik.base.bean.quku;

/**
 * Song list with itemType "Songlist". Its name comes from BaseQukuItemList, so it lives in name2.
 */
public class SongListInfo extends BaseQukuItemList {

    private String createTime;
    private String uid;
    private String uname;
    private int favorCnt = 0;
    private String info;
    private int songListCount;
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
        // Lists only uid, uname, favorCnt, info and songListCount; the name, createTime, pictures
        // and items are left out.
        return "SongListInfo{" +
				"uid='" + uid + '\'' +
				", uname='" + uname + '\'' +
				", favorCnt=" + favorCnt +
				", info='" + info + '\'' +
				", songListCount=" + songListCount +
				'}';
    }

    /**
     * Overrides the base no-op with another no-op.
     */
    @Override
    public void ignoreText5(String ignore) {
    }
}
