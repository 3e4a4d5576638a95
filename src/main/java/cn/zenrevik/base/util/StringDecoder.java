/*
 * Turns byte arrays into strings with a named charset. decode covers the whole array through
 * decodeRange, and both can be answered by the switch-table proxy first.
 */
package cn.zenrevik.base.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.UnsupportedEncodingException;

public final class StringDecoder {
    public static String decodeRange(byte[] bytes, int offset, int length, String charset) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[82] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{bytes, Integer.valueOf(offset), Integer.valueOf(length), charset}, null, 664);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Null bytes and a null or empty charset name are rejected with IllegalArgumentException
        // before any decoding.
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        try {
            // Offset and length must fit inside the array, or the String constructor throws
            // IndexOutOfBoundsException.
            return new String(bytes, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing.
            return new String(bytes, offset, length);
        }
    }

    public static String decode(byte[] bytes, String charset) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[87] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{bytes, charset}, null, 698);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Checked here because bytes.length is read before decodeRange's own null check could run.
        if (bytes == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        return decodeRange(bytes, 0, bytes.length, charset);
    }
}
