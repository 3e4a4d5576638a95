/*
 * Holds one tip's values as a mutable bean with plain getters and setters and no checks.
 */
package app.model;

/**
 * One voice tip of the tip list answer.
 */
public class TipItem {
    /**
     * duration has no unit stated here.
     */
    private int duration;
    private int id;
    /**
     * maxTip and threshold are plain ints stored separately. The class never compares them with
     * each other or with a count, so any limit is applied by the caller.
     */
    private int maxTip;
    private String name;
    /**
     * scene is matched as text and stays null until set.
     */
    private String scene;
    private int status;
    private int threshold;
    private String url;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMaxTip() {
        return maxTip;
    }

    public void setMaxTip(int maxTip) {
        this.maxTip = maxTip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
