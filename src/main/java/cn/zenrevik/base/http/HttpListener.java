package cn.zenrevik.base.http;

/**
 * Callbacks of an asynchronous {@link HttpSession} request, in order: {@link #onResult} when the
 * response headers arrived, {@link #onData} for each block of the body, then either
 * {@link #onComplete} or {@link #onFailed} (also after {@link HttpSession#cancel()}).
 */
public interface HttpListener {
    /**
     * The response started; total is the content length (-1 when unknown).
     */
    void onResult(HttpSession session, int total, HttpResult result);

    /**
     * A block of the body arrived; current counts the bytes received so far.
     */
    void onData(HttpSession session, int total, int current, byte[] data, int length);

    void onComplete(HttpSession session, HttpResult result);

    void onFailed(HttpSession session, HttpResult result);
}
