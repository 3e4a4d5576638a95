/*
 * Static holder for one page's load timing, shared by every caller; the getters return 0 for
 * implausible values.
 */
package app.perflog;

public class LoadTimeStats {
    public static String pageName = "null";
    public static long startTime = 0;
    public static long endTime = 0;
    public static long firstFrameCost = 0;

    public static long getDuration() {
        long end = endTime;
        long start = startTime;
        // Example: start 1000 and end 1500 give 500, while a start of 0, or an end not after the
        // start, gives 0.
        if (end > start && start > 0) {
            return end - start;
        }
        return 0;
    }

    public static long getFirstFrameCost() {
        long cost = firstFrameCost;
        // Costs of 0 or less, or of 5000 or more, are treated as invalid and returned as 0.
        if (cost <= 0 || cost >= 5000) {
            return 0;
        }
        return cost;
    }

}
