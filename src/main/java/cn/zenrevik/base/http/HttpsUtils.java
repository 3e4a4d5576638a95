package cn.zenrevik.base.http;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory the app's own HTTPS connections use (downloads, images): the platform's,
 * which checks the server's certificate against the system's trusted authorities.
 */
public class HttpsUtils {
    public static SSLSocketFactory getSSLSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
