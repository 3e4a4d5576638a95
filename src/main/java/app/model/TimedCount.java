/*
 * Plain mutable pair with no validation of either field.
 */
package app.model;

/**
 * 具有一个时间戳和一个计数的记录。
 */
public class TimedCount {
    public long timestamp;
    public int count;
}
