/*
 * Stand-in for the hot-patch library's switch table (not served by any registry).
 * No patch is installed, so the table is null and every guarded method runs as written.
 */
package com.tencent.qqmusic.sword;

public class SwordSwitches {

    /** One bit per patchable method; null while no patch is installed. */
    public static byte[] switches1 = null;
}
