package cn.zenrevik.base.bean;

/**
 * A VIP song list entry of the selected tab: id, title (its name), picture (its summary), type (e.g. "songlist").
 */
public class VipSongListInfo {
    private long musicNum;
    private String tag;
    private long absTime;
    private String type;
    private long id;
    private String pic;
    private String title;

    public void setMusicNum(long musicNum) {
        this.musicNum = musicNum;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /** The cover picture the list grid shows: the pic the parser sets. */
    public String getSummary() {
        return pic;
    }

    /** The list's name: the title the parser sets. */
    public String getName() {
        return title;
    }

    /** The item's kind, the same as its type ("songlist", ...). */
    public String getItemType() {
        return type;
    }
}
