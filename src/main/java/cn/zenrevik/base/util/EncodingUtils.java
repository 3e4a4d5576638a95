package cn.zenrevik.base.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Checks on the text encoding of tag strings read from local music files.
 */
public class EncodingUtils {

    /** True when every character of text can be written in the charset, e.g. ISO-8859-1. */
    public static boolean isEncoding(String text, String charsetName) {
        if (text == null) {
            return false;
        }
        try {
            CharsetEncoder encoder = Charset.forName(charsetName).newEncoder();
            return encoder.canEncode(text);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** True when the text holds the replacement character of a failed decode, or a control character. */
    public static boolean containsInvalidChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD' || (Character.isISOControl(c) && c != '\t' && c != '\n' && c != '\r')) {
                return true;
            }
        }
        return false;
    }
}
