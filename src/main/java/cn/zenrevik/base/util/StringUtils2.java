package cn.zenrevik.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * String helpers: empty checks, number parsing, turning answer bytes into text, and repairing
 * song tags whose text was read in the wrong charset.
 */
public class StringUtils2 {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Holds a character other than white space. */
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String emptyIfNull(String s) {
        return nullToEmpty(s);
    }

    /** The text to store in a NOT NULL text column: "" for null. */
    public static String toDbString(String s) {
        return nullToEmpty(s);
    }

    /** Only ASCII digits, at least one. */
    public static boolean isDigits(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /** Digits with an optional leading minus sign. */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        return s.charAt(0) == '-' ? isDigits(s.substring(1)) : isDigits(s);
    }

    /** The number in s (trimmed), or def when s is no int. */
    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toInt(String s, int def) {
        return parseInt(s, def);
    }

    /** The number in s (trimmed), or def when s is no long. */
    public static long parseLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The ids joined by commas. */
    public static String joinIds(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Long id : ids) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    /** URL-encodes s in the given charset; "" for null, s itself when the charset is unknown. */
    public static String urlEncode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // ---- bytes to text ----

    /** The bytes as text in the given charset (UTF-8 when it is unknown); null for null bytes. */
    public static String bytesToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        Charset cs;
        try {
            cs = Charset.forName(charset);
        } catch (RuntimeException e) {
            cs = StandardCharsets.UTF_8;
        }
        return new String(data, cs);
    }

    public static String decode(byte[] data, String charset) {
        return bytesToString(data, charset);
    }

    public static String decode(byte[] data) {
        return bytesToString(data, "UTF-8");
    }

    public static String decodeBytes(byte[] data, String charset) {
        return bytesToString(data, charset);
    }

    public static String decodeBytes(byte[] data) {
        return bytesToString(data, "UTF-8");
    }

    public static String asString(byte[] data) {
        return bytesToString(data, "UTF-8");
    }

    public static String fromBytes(byte[] data) {
        return bytesToString(data, "UTF-8");
    }

    // ---- tag text ----

    /**
     * Repairs text that was read as ISO-8859-1 although its bytes are GBK (common in old ID3
     * tags): when every character fits in one byte and some are above 0x7F, the bytes are read
     * again as GBK. Other text is returned as it is.
     */
    public static String fixEncoding(String s) {
        if (isEmpty(s)) {
            return s;
        }
        boolean high = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0xFF) {
                return s;
            }
            if (c > 0x7F) {
                high = true;
            }
        }
        if (!high) {
            return s;
        }
        try {
            return new String(s.getBytes("ISO-8859-1"), "GBK");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Holds a replacement character, a control character or Latin-1 letters mixed with CJK. */
    public static boolean isMessyCode(String s) {
        if (isEmpty(s)) {
            return false;
        }
        boolean latin1 = false;
        boolean cjk = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r')) {
                return true;
            }
            if (c >= 0x80 && c <= 0xFF) {
                latin1 = true;
            }
            if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                cjk = true;
            }
        }
        return latin1 && cjk;
    }

    /** Empty, garbled, or a placeholder such as "unknown". */
    public static boolean isInvalidText(String s) {
        if (!hasText(s)) {
            return true;
        }
        String t = s.trim().toLowerCase();
        return isMessyCode(s) || t.equals("unknown") || t.equals("<unknown>") || t.equals("未知");
    }

    public static boolean isValidText(String s) {
        return !isInvalidText(s);
    }
}
