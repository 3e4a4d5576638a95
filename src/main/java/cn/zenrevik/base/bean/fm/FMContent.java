/*
 * Holds one radio channel's listing as plain mutable fields: listener count, frequency, current
 * program name and id, host id, region and category ids, channel name, picture, address and
 * channel id. Each getter returns its field as last set, and each setter stores its argument
 * unchanged with no checks. Unset int fields therefore read 0 and unset text fields read null.
 * toString prints every field in declaration order for logging.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * 电台频道信息
 */
public class FMContent implements Serializable {

    private int listenerCount; // 听众数量
    /**
     * Kept as text, so a frequency reads back exactly as it was set, with no numeric parsing and
     * no unit handling.
     */
    private String hz; // 频率
    private String programName; // 节目名称
    private int locationId; // 地域id
    private String name; // 频道名称
    private String pic; // 频道图片
    /**
     * 节目主持人id
     */
    private int programCompere;
    /**
     * 频道分类id
     */
    private int categoryId;
    /**
     * 节目地址
     */
    private String url;

    /**
     * 节目id
     */
    private int programId;

    /**
     * 频道id
     */
    private String channelId;


    /**
     * 频道分类id
     */
    public int getCategoryId()
    {
        return categoryId;
    }
    /**
     * 频道id
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 频率
     *
     * @return 频率
     */
    public String getHz() {
        return hz;
    }

    /**
     * 听众数
     */
    public int getListenerCount() {
        return listenerCount;
    }

    /**
     * 获取地域id
     */
    public int getLocationId() {
        return locationId;
    }

    /**
     * 名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取频道封面
     *
     * @return 封面url
     */
    public String getPic() {
        return pic;
    }

    /**
     * Returns the host id as an int; FmInfo keeps its field of the same name as text instead.
     */
    public int getProgramCompere() {
        return programCompere;
    }

    /**
     * 获取节目id
     */
    public int getProgramId() {
        return programId;
    }

    /**
     * 获取节目名称
     */
    public String getProgramName()
    {
        return programName;
    }

    /**
     * 频道地址
     */
    public String getUrl() {
        return url;
    }
    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }
    /**
     * The channel id is stored as text, unlike the int region, category and program ids.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgramCompere(int programCompere) {
        this.programCompere = programCompere;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }
    /**
     * Quotes the text fields but not the ints, so an unset name prints as name='null' while an
     * unset listenerCount prints as 0.
     */
    @Override
    public String toString() {
        return "FMContent{" +
                "listenerCount=" + listenerCount +
                ", hz='" + hz + '\'' +
                ", programName='" + programName + '\'' +
                ", locationId=" + locationId +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", programCompere=" + programCompere +
                ", categoryId=" + categoryId +
                ", url='" + url + '\'' +
                ", programId=" + programId +
                ", channelId='" + channelId + '\'' +
                '}';
    }
    public void setProgramName(String programName) {
        this.programName = programName;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
