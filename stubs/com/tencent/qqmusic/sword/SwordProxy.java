/*
 * Stand-in for the hot-patch library's dispatcher (not served by any registry).
 * No patch is installed: every call answers "not handled", so the original method body runs.
 */
package com.tencent.qqmusic.sword;

public class SwordProxy {

    public static SwordProxyResult proxyOneArg(Object arg, Object target, int methodId) {
        return new SwordProxyResult();
    }

    public static SwordProxyResult proxyMoreArgs(Object[] args, Object target, int methodId) {
        return new SwordProxyResult();
    }
}
