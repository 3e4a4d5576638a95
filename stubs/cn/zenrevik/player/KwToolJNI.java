package cn.zenrevik.player;

import android.content.Context;

/**
 * Stand-in for the URL-signing tool of the app's native library (not in the tree): it signs
 * nothing, so callers send their URLs with the timestamp only.
 */
public class KwToolJNI {

    /**
     * No native signer here: always null ("no sign").
     */
    public static byte[] UrlSign(Context context, String url, String data) {
        return null;
    }
}
