/*
 * Holds one cloud playlist's metadata as a serializable bean: an id, version, type, tags, image,
 * title, creation time, song count and info text. Every field has a setter, but only the id,
 * version, type, title and image can be read back; the other four surface only in toString.
 */
package cn.zenrevik.mod.list.cloud.bean;

import java.io.Serializable;

public class CloudMusicList implements Serializable {

    private long listId;
    private int version;
    /**
     * Starts as "UNKNOWN" rather than null, so getType returns that value until setType is called;
     * setType(null) still stores null.
     */
    private String type = "UNKNOWN";
    private String tags;
    private String image;
    private String title;
    private long createTime;
    private int musicNum;
    private String info;


    public String getImage() {
        return image;
    }

    public long getListId() {
        return listId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setMusicNum(int musicNum) {
        this.musicNum = musicNum;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field, including those without getters; the version appears under the label
        // ver.
        return "CloudMusicList{" +
                "listId=" + listId +
                ", ver=" + version +
                ", type='" + type + '\'' +
                ", tags='" + tags + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                ", musicNum=" + musicNum +
                ", info='" + info + '\'' +
                '}';
    }
}
