/*
 * Contract for a selectable cleanup entry that reports its name and size and can clear itself.
 */
package clean;

/**
 * 可作为文件清理Item
 */
public interface Cleanable {

    boolean isRecursive();

    Cleanable setSize(long size);

    void clear();

    String getName();

    long getSize();

    boolean isChecked();

    void setChecked(boolean state);
}
