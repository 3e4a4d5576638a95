package cn.zenrevik.base.util;

/**
 * Whether the system reported low memory, for code that can use less of it.
 */
public class MemoryStatus {
    public static volatile boolean isLowMemory;
}
