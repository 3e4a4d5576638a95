/*
 * Carries the result of one frame analysis. Type, location, headline score, maximum and average
 * frame time, stack and total time are fixed by the constructor. The alternate scores, miss counts
 * and extra are filled afterwards through setters, as FrameStatCalculator.analyze does. frameTimes
 * starts empty and its getter hands out the live list, which is how analyze appends per-frame
 * times.
 */
package xpm.monitor;

import java.util.ArrayList;
import java.util.Map;

public final class FrameStatInfo {

    private final int type;

    /**
     * Holds the param string that analyze receives.
     */
    private final String location;

    /**
     * 0 to 100, computed at rate 20; higher means smoother.
     */
    private final int score;

    /**
     * The same score at rates 15, 10 and 5; each stays 0 until its setter runs.
     */
    private int scoreRely15;
    private int scoreRely10;
    private int scoreRely5;

    /**
     * Longest frame in milliseconds, after clamping to at least 16.67 ms.
     */
    private final double maxTime;

    /**
     * Mean frame time in milliseconds with one longest frame dropped.
     */
    private final double avgTime;

    private final String stack;

    /**
     * Created empty by the constructor; analyze fills it with the clamped durations only while
     * XpmSwitch is enabled.
     */
    private final ArrayList<Long> frameTimes;

    /**
     * Frames whose duration rounds to one 60 Hz interval; each missN count holds frames that round
     * to N+1 intervals.
     */
    private int miss0FrameCount;

    private int miss1FrameCount;

    private int miss2FrameCount;

    private int miss3FrameCount;

    private int miss4FrameCount;

    /**
     * Frames that round to six or more intervals.
     */
    private int missAbove5FrameCount;

    /**
     * Sum of the clamped durations, left in nanoseconds.
     */
    private final long totalTime;

    //extra
    private Map<String, String> extra;

    public FrameStatInfo(int type, String location, int score, double maxTime, double avgTime, String stack, long totalTime) {
        this.type = type;
        this.location = location;
        this.score = score;
        this.maxTime = maxTime;
        this.avgTime = avgTime;
        this.stack = stack;
        this.totalTime = totalTime;
        this.frameTimes = new ArrayList();
    }

    public final double getAvgFrameTime() {
        return this.avgTime;
    }

    public final String getLocation() {
        return this.location;
    }

    public final double getMaxFrameTime() {
        return this.maxTime;
    }

    public final int getMiss0FrameCount() {
        return this.miss0FrameCount;
    }

    public final int getMiss1FrameCount() {
        return this.miss1FrameCount;
    }

    public final int getMiss2FrameCount() {
        return this.miss2FrameCount;
    }

    public final int getMiss3FrameCount() {
        return this.miss3FrameCount;
    }

    public final int getMiss4FrameCount() {
        return this.miss4FrameCount;
    }

    public final int getMissAbove5FrameCount() {
        return this.missAbove5FrameCount;
    }

    /**
     * Returns the live list rather than a copy, so any additions show up in this object.
     */
    public final ArrayList<Long> getFrameTimes() {
        return this.frameTimes;
    }

    public final int getScore() {
        return this.score;
    }

    public final int getScoreRely10() {
        return this.scoreRely10;
    }

    public final int getScoreRely15() {
        return this.scoreRely15;
    }

    public final int getScoreRely5() {
        return this.scoreRely5;
    }

    public final long getTotalTime() {
        return this.totalTime;
    }

    public final int getType() {
        return this.type;
    }

    public final void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public final void setMiss0FrameCount(int count) {
        this.miss0FrameCount = count;
    }

    public final void setMiss1FrameCount(int count) {
        this.miss1FrameCount = count;
    }

    /**
     * Joins every field, including stack and extra, into a single line for logging.
     */
    public String toString() {
        StringBuilder ret = new StringBuilder()
                .append("type is ")
                .append(this.type)
                .append(" ,location is ")
                .append(this.location)
                .append(" ,score is ")
                .append(this.score)
                .append(" ,scoreRely15 = ")
                .append(this.scoreRely15)
                .append(" ,scoreRely10 = ")
                .append(this.scoreRely10)
                .append(" ,scoreRely5 = ")
                .append(this.scoreRely5)
                .append(" ,maxTime is ")
                .append(this.maxTime)
                .append(" ,avgTime is ")
                .append(this.avgTime)
                .append(" ,miss0FrameCount = ").append(this.miss0FrameCount)
                .append(" ,miss1FrameCount = ").append(this.miss1FrameCount)
                .append(" ,miss2FrameCount = ").append(this.miss2FrameCount)
                .append(" ,miss3FrameCount = ").append(this.miss3FrameCount)
                .append(" ,miss4FrameCount = ").append(this.miss4FrameCount)
                .append(" ,missAbove5FrameCount = ").append(this.missAbove5FrameCount)
                .append(" ,totalTime = ").append(this.totalTime)
                .append("stack is ").append(this.stack)
                .append("extra is ").append(this.extra)
                ;
        return ret.toString();
    }

    public final void setMiss2FrameCount(int count) {
        this.miss2FrameCount = count;
    }

    public final void setMiss3FrameCount(int count) {
        this.miss3FrameCount = count;
    }

    public final void setMiss4FrameCount(int count) {
        this.miss4FrameCount = count;
    }

    public final void setMissAbove5FrameCount(int above) {
        this.missAbove5FrameCount = above;
    }

    public final void setScoreRely10(int score) {
        this.scoreRely10 = score;
    }

    public final void setScoreRely15(int score) {
        this.scoreRely15 = score;
    }

    public final void setScoreRely5(int score) {
        this.scoreRely5 = score;
    }
}
