/*
 * Stores one entry's texts, times and durations as a mutable bean. Each getter returns what its
 * setter last received, with nothing checked or derived.
 */
package app.model;

/**
 * One try-listen guide entry of the play-super config.
 */
public class PlaySuperItem {
    /**
     * startTime and endTime are Strings, so the caller must parse them to order them or compare
     * them with other times. This class does not check that one comes before the other.
     */
    private String endTime;
    private String guideButton;
    private String guideText;
    private String name;
    private String startTime;
    private String tryText;
    /**
     * tryType is text, not an enum or int, so callers match it by string.
     */
    private String tryType;
    private String version;
    /**
     * version and version2 are independent fields; neither is read in place of the other when
     * null.
     */
    private String version2;
    /**
     * The durations and guideFrequency are ints with no unit stated here and no check against zero
     * or negatives, so callers decide how to treat such values.
     */
    private int guideDuration;
    private int guideFrequency;
    private int id;
    /**
     * status is an int kept apart from the time window above; nothing here combines the two.
     */
    private int status;
    private int tryDuration;
    private int tryShowDuration;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGuideButton() {
        return guideButton;
    }

    public void setGuideButton(String guideButton) {
        this.guideButton = guideButton;
    }

    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTryText() {
        return tryText;
    }

    public void setTryText(String tryText) {
        this.tryText = tryText;
    }

    public String getTryType() {
        return tryType;
    }

    public void setTryType(String tryType) {
        this.tryType = tryType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion2() {
        return version2;
    }

    public void setVersion2(String version2) {
        this.version2 = version2;
    }

    public int getGuideDuration() {
        return guideDuration;
    }

    public void setGuideDuration(int guideDuration) {
        this.guideDuration = guideDuration;
    }

    public int getGuideFrequency() {
        return guideFrequency;
    }

    public void setGuideFrequency(int guideFrequency) {
        this.guideFrequency = guideFrequency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTryDuration() {
        return tryDuration;
    }

    public void setTryDuration(int tryDuration) {
        this.tryDuration = tryDuration;
    }

    public int getTryShowDuration() {
        return tryShowDuration;
    }

    public void setTryShowDuration(int tryShowDuration) {
        this.tryShowDuration = tryShowDuration;
    }
}
