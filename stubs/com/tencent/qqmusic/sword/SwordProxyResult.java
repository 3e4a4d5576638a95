/*
 * Stand-in for the hot-patch library's proxy result (not served by any registry).
 */
package com.tencent.qqmusic.sword;

public class SwordProxyResult {

    /** True when a patch handled the call; then {@link #result} is what the method returns. */
    public boolean isSupported;

    public Object result;
}
