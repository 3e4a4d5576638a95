package urlfetch;

/**
 * Turns a service request URL into a playable address.
 */
public interface UrlFetcher {
    void requestUrl(String url, UrlCallback callback);
}
