/*
 * Describes a sound scene: an id, name, colour, enabled flag, pictures, icon, description, tag and
 * several media URLs. Setters store values as given. getId and getAudioUrl are second readers for
 * sceneId and url, so they return the same values as getSceneId and getUrl. The ignore methods
 * take a value and keep nothing. Unlike the catalog items it is not a BaseQukuItem, only
 * Serializable.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 场景信息
 */
public class SoundSceneInfo implements Serializable {


    private String name;
    /**
     * Backs both getSceneId and getId, and reads 0 until set.
     */
    private int sceneId;
    /**
     * The colour is kept as text with no parsing, so it comes back in whatever format it was set.
     */
    private String color;
    /**
     * A primitive boolean, so it reads false until setEnabled(true) is called.
     */
    private boolean enabled;
    private String bgPic;
    private String icon;
    private String desc;
    private String pic;
    private String url;
    private String tag;
    /** The scene's video (portrait), its landscape video and its other sound. */
    private String videoUrl;
    /**
     * The alternate video URL is its own field; getVideoUrl does not fall back to it when videoUrl
     * is null.
     */
    private String altVideoUrl;
    /**
     * Held apart from url. getAudioUrl returns url, not this field, so setting only this one
     * leaves getAudioUrl unchanged.
     */
    private String preferredAudioUrl;


    /**
     * 获取名称
     */
    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getBgPic() {
        return bgPic;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public String getColor() {
        return color;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void ignoreText3(String ignore) {
    }

    public void ignoreText4(String ignore) {
    }

    public void ignoreText5(String ignore) {
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void ignoreNumber1(int ignore) {
    }

    public void ignoreNumber2(int ignore) {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void ignoreText1(String ignore) {
    }

    public void ignoreText2(String ignore) {
    }

    /** The scene's id (its sceneId). */
    public int getId() {
        return sceneId;
    }

    /** The scene's sound (its url). */
    public String getAudioUrl() {
        return url;
    }

    public String getPreferredAudioUrl() {
        return preferredAudioUrl;
    }

    public void setPreferredAudioUrl(String preferredAudioUrl) {
        this.preferredAudioUrl = preferredAudioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAltVideoUrl() {
        return altVideoUrl;
    }

    public void setAltVideoUrl(String altVideoUrl) {
        this.altVideoUrl = altVideoUrl;
    }
}
