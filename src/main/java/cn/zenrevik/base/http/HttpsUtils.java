package cn.zenrevik.base.http;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory HTTPS connections are opened with: the platform's default, which checks
 * the server's certificate against the system's trusted roots.
 */
public class HttpsUtils {

    public static SSLSocketFactory getSSLSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
