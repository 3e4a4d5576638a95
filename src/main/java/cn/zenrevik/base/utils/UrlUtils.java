package cn.zenrevik.base.utils;

/**
 * Tidies URLs handed out by the services before they are requested.
 */
public class UrlUtils {

    /**
     * Trims the URL and escapes the spaces in it; null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.trim().replace(" ", "%20");
    }
}
