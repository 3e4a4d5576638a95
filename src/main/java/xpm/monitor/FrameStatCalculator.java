/*
 * Turns a list of frame durations in nanoseconds into a FrameStatInfo. analyze clamps each
 * duration to at least one 60 Hz frame (16,666,666 ns) and buckets it by the number of frame
 * intervals it spans. From the clamped list it then derives smoothness scores at four tolerance
 * rates, the longest frame, a mean that drops one longest frame, and the total time.
 */
package xpm.monitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   ：帧性能计算器
 * </pre>
 */
public final class FrameStatCalculator {

    public static final FrameStatCalculator INSTANCE = new FrameStatCalculator();

    /**
     * Fixed-size list from Arrays.asList; MonitorRunnable sizes its pool from its length (5 × 2 =
     * 10).
     */
    private static final List<Integer> missBuckets = java.util.Arrays.asList(new Integer[]{1, 2, 4, 8, 16});

    private FrameStatCalculator() {
    }

    /**
     * Scores smoothness from 0 to 100. Each frame's overrun past 16.67 ms is truncated to whole
     * milliseconds, zeroed when it is 4 or less, then squared and averaged. The mean is capped at
     * calcIdealScore(frameRate) and compared with it. Example at rate 20 with frames of 16.67 and
     * 33.33 ms: overruns 0 and 16, squares 0 and 256, mean 128, score (2777.78 − 128) × 100 /
     * 2777.78 = 95.39, truncated to 95. An empty list gives NaN, which casts to 0.
     */
    private int calcScore(List<Long> frameTimeList, int frameRate) {

        List<Long> minusList = new ArrayList<>();
        for (long time : frameTimeList) {
            long result;

            //小于一定时间算0分
            long minus = TimeUnit.NANOSECONDS.toMillis(time - 16666666L);
            if (minus <= 4) {
                result = 0;
            } else {
                result = minus;
            }
            minusList.add(result);
        }

        double sum = 0.0;
        for (long time : minusList) {
            sum += Math.pow(time, 2.0);
        }

        double mean = sum / (double) minusList.size();

        if (mean >= calcIdealScore(frameRate)) {
            mean = calcIdealScore(frameRate);
        }

        return (int) (((calcIdealScore(frameRate) - mean) * 100) / calcIdealScore(frameRate));
    }

    /**
     * Returns the mean in milliseconds after dropping one copy of the largest value, so a single
     * spike does not skew it. For example, 16.67, 16.67 and 50 ms give 16.67. An empty list or a
     * lone zero gives 0.0; a single nonzero value is kept.
     */
    private double calcAverageExcludingMax(List<Long> timeList) {
        if (timeList.isEmpty() || (timeList.size() == 1 && timeList.get(0).longValue() == 0)) {
            return 0.0;
        }

        List timeListCopy = new ArrayList(timeList);

        if (timeListCopy.size() > 1) {
            // The copy is a raw List and max returns Object, so remove(Object) runs and deletes
            // the first equal element, not an index.
            timeListCopy.remove(java.util.Collections.max(timeListCopy));
        }

        double average = kotlin.collections.CollectionsKt.averageOfLong(timeListCopy);
        double coefficient = TimeUnit.MILLISECONDS.toNanos(1);
        return average / (double) coefficient;
    }

    /**
     * Squared milliseconds at which the score reaches 0: (1000 / 60 × rate)² / (60 − rate). Rate
     * 20 gives 333.33² / 40 = 2777.78; 15 gives 1388.89; 10 gives 555.56; 5 gives 126.26.
     */
    private double calcIdealScore(int frameRate) {
        double sum = (double) TimeUnit.SECONDS.toMillis(1) / 60 * frameRate;
        double esp = 60 - frameRate;
        return Math.pow(sum, 2.0) / esp;
    }

    private double calcMaxFrameTime(List<Long> list) {
        if (list.isEmpty()) {
            return 0.0;
        }

        Comparable maxTime = java.util.Collections.max(list);

        double max = ((Number) maxTime).longValue();
        double coefficient = TimeUnit.MILLISECONDS.toNanos(1);
        return max / (double) coefficient;
    }

    private long calcTotalTime(List<Long> list) {
        return kotlin.collections.CollectionsKt.sumOfLong(list);
    }

    public final List<Integer> getMissBuckets() {
        return missBuckets;
    }

    public final FrameStatInfo analyze(int type, String param, Map<String, String> extra, List<Long> timeListOrigin,
                                        String stack) {
        ArrayList<Long> timeList = new ArrayList();
        int miss0FrameCount = 0;
        int miss1FrameCount = 0;
        int miss2FrameCount = 0;
        int miss3FrameCount = 0;
        int miss4FrameCount = 0;
        int missAbove5FrameCount = 0;
        Iterator<Long> it = timeListOrigin.iterator();

        while (it.hasNext()) {
            long time = it.next();

            // Raising short frames to 16,666,666 ns keeps overruns in calcScore non-negative and
            // makes every level at least 1.
            if (time < 16666666L) {
                time = 16666666L;
            }

            timeList.add(time);

            // For example, 40 ms is 2.4 intervals, which gives level 2 and is counted as one
            // missed frame. Levels 6 and up go to the default bucket.
            int level = kotlin.math.MathKt.roundToInt((double) time / 16666666L);

            switch (level) {
                case 1:
                    miss0FrameCount++;
                    break;
                case 2:
                    miss1FrameCount++;
                    break;
                case 3:
                    miss2FrameCount++;
                    break;
                case 4:
                    miss3FrameCount++;
                    break;
                case 5:
                    miss4FrameCount++;
                    break;
                default:
                    missAbove5FrameCount++;
                    break;
            }
        }

        // The headline score uses rate 20. The 15, 10 and 5 scores set below have smaller ideals,
        // so the same frames score lower or equal.
        FrameStatInfo frameInfo = new FrameStatInfo(type, param, this.calcScore(timeList, 20),
                this.calcMaxFrameTime(timeList),
                this.calcAverageExcludingMax(timeList),
                stack,
                this.calcTotalTime(timeList));

        if (XpmSwitch.INSTANCE.isEnabled()) {
            frameInfo.getFrameTimes().addAll(timeList);
        }

        frameInfo.setScoreRely15(this.calcScore(timeList, 15));
        frameInfo.setScoreRely10(this.calcScore(timeList, 10));
        frameInfo.setScoreRely5(this.calcScore(timeList, 5));
        frameInfo.setMiss0FrameCount(miss0FrameCount);
        frameInfo.setMiss1FrameCount(miss1FrameCount);
        frameInfo.setMiss2FrameCount(miss2FrameCount);
        frameInfo.setMiss3FrameCount(miss3FrameCount);
        frameInfo.setMiss4FrameCount(miss4FrameCount);
        frameInfo.setMissAbove5FrameCount(missAbove5FrameCount);
        frameInfo.setExtra(extra);
        return frameInfo;
    }

    /**
     * Writes each frame as class(method:line) plus a newline, e.g. a.B(run:42); an empty array
     * gives an empty string.
     */
    public final String stackTraceToString(StackTraceElement[] stackTrace) {
        StringBuilder build = new StringBuilder();
        StackTraceElement[] elements = stackTrace;
        int count = stackTrace.length;

        for (int index = 0; index < count; ++index) {
            StackTraceElement item = elements[index];
            build.append(item.getClassName());
            build.append("(" + item.getMethodName() + ':' + item.getLineNumber() + ')');
            build.append("\n");
        }

        return build.toString();
    }
}
