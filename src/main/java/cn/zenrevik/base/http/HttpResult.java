package cn.zenrevik.base.http;

import java.io.UnsupportedEncodingException;

/**
 * What one request of an {@link HttpSession} gave back: the HTTP status, the body, and the
 * facts the request logs report (final URL, server address, timing, error).
 */
public class HttpResult {
    /** HTTP status code, or 0 when no response arrived. */
    public int code;
    /** Response body; null for a download (the body went to the file) or a failure. */
    public byte[] data;
    /** Why the request failed, or null. */
    public String errorMessage;
    /** Client side failure: 0 none, 1 timeout, 2 I/O error, 3 cancelled. */
    public int clientErrorCode;
    /** An error code the caller records for this request (the session leaves it 0). */
    public int errorCode;
    /** Free text the caller attaches to the result for its logs. */
    public String extra;
    /** The URL requested. */
    public String url;
    /** Class name of the exception the request ended with, or null. */
    public String exceptionType;
    /** Which HTTP component made the request (for the logs). */
    public String componentType = "HttpURLConnection";
    /** Address the request's host resolved to. */
    public String hostIp;
    /** The request URL in the form the logs record it. */
    public String encodedUrl;
    /** The URL a redirect pointed to, when the request was redirected. */
    public String url302;
    /** Address of the server the URL names. */
    public String serverIp;
    /** Address of the server the body came from (after redirects). */
    public String cdnIp;
    public String contentType;
    /** The proxy host the request went through, or null. */
    public String proxy;
    /** Name of the proxy type, or null. */
    public String proxyType;
    /** {@code SystemClock.elapsedRealtime()} when the request started. */
    public long startTime;
    /** Time the request took, in ms. */
    public long costTime;
    /** Time spent reading the body, in ms. */
    public long readTime;
    /** The connect and read timeout used, in ms. */
    public long timeout;
    /** 1 for a POST, 0 for a GET. */
    public int isPost;

    /**
     * True when a 2xx response arrived and the request did not fail afterwards.
     */
    public boolean isOk() {
        return code >= 200 && code < 300 && errorMessage == null;
    }

    /**
     * The body as UTF-8 text, or null without a body.
     */
    public String dataToString() {
        return dataToString("UTF-8");
    }

    public String dataToString(String charset) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
