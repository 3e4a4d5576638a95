package cn.zenrevik.base.http;

/**
 * An {@link HttpListener} that is also told when a request went through a proxy, and of the
 * result of a request the session redirected itself.
 */
public interface IHttpNotifyEx extends HttpListener {
    /** The kinds of proxy a session can be sent through. */
    enum ProxyType {
        NO_PROXY, RESUA_PROXY
    }

    /**
     * The request was sent through the proxy of the given type.
     */
    void onProxyType(HttpSession session, HttpResult result, ProxyType type);

    /**
     * The session followed a redirect; result holds the URL it was sent to ({@code url302}).
     */
    void onNotifyResult(HttpSession session, HttpResult result);
}
