package codec;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * Base64 (standard alphabet) for the text fields the servers send encoded.
 */
public class Base64Codec {

    /**
     * Decodes base64 text into a string in the given charset.
     */
    public static String decode(String base64, String charset) {
        return new String(Base64.getDecoder().decode(base64.trim()), Charset.forName(charset));
    }

    /**
     * Encodes text, taken as bytes in the given charset, as base64.
     */
    public static String encode(String text, String charset) {
        return Base64.getEncoder().encodeToString(text.getBytes(Charset.forName(charset)));
    }
}
