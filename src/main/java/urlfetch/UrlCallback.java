package urlfetch;

/**
 * Answer of a UrlFetcher; info is null when success is false.
 */
public interface UrlCallback {
    void onResult(boolean success, String message, UrlInfo info);
}
