/*
 * Stores one title entry as a mutable bean with plain getters and setters; nothing is checked or
 * derived.
 */
package app.model;

/**
 * One title of the daily recommend page (main and sub title, type).
 */
public class DailyRecommendInfo {
    private int id;
    private String mainTitle;
    private String subTitle;
    /**
     * type is a bare int with no constants here, so its values are defined only by whatever sets
     * it.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
