package cn.zenrevik.base.http;

import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;

/**
 * URL helpers for the request logs: the host a URL names and the address it resolves to.
 */
public class HttpUtils {

    /**
     * The host part of url, or "" when url is not a valid URL.
     */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The address the host of url resolves to, or "" when it does not resolve or requests to it
     * go through a proxy (the host need not resolve here then).
     */
    public static String getHostIp(String url) {
        try {
            for (Proxy proxy : ProxySelector.getDefault().select(new URI(url))) {
                if (proxy.type() != Proxy.Type.DIRECT) {
                    return "";
                }
            }
            return InetAddress.getByName(getHost(url)).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The URL in the form the request logs record it. The requests here go out as plain URLs,
     * so the logged form is the URL itself.
     */
    public static String getKuwoEncodedUrl(String url) {
        return url;
    }
}
