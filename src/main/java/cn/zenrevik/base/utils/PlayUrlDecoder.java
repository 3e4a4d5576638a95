package cn.zenrevik.base.utils;

import java.net.URLDecoder;

/**
 * Play URLs arrive percent-encoded in the service's answer.
 */
public class PlayUrlDecoder {

    public static String decode(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }
}
