package encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a song's plain id text into the encoded id its pay info is kept under.
 */
public final class IdEncoder {
    private IdEncoder() {
    }

    /**
     * The UTF-8 bytes of id in URL-safe Base64, without padding or line breaks.
     */
    public static String encode(String id) {
        if (id == null) {
            return null;
        }
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
