package cn.zenrevik.base.http;

import android.os.Handler;
import android.os.SystemClock;

import cn.zenrevik.base.thread.KwThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request at a time over {@link HttpURLConnection}, so the JVM's proxy settings
 * ({@code http.proxyHost}/{@code http.proxyPort}) apply. Synchronous calls ({@link #get},
 * {@link #post}, {@link #postStream}) return an {@link HttpResult}; asynchronous ones
 * ({@link #asyncGet}, {@link #asyncPost}, {@link #download}) run on the thread pool and report to
 * an {@link HttpListener}, on the handler set with {@link #setHandler} when there is one. The
 * last request's result stays in {@link #result}.
 */
public class HttpSession {
    private static final int BUFFER_SIZE = 8 * 1024;

    /** The result of the last request. */
    public volatile HttpResult result;

    private int timeout = 15 * 1000;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Handler handler;
    private String proxyHost;
    private IHttpNotifyEx.ProxyType proxyType;
    private boolean no302;
    private String no302Url;
    private HttpStreamWriter streamWriter;
    private boolean useCache = true;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /**
     * Connect and read timeout, in ms.
     */
    public void setTimeout(long timeout) {
        this.timeout = (int) timeout;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    /**
     * Listener callbacks are posted to this handler instead of running on the request thread.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The request URL is a proxy for host: the Host header names it, the result is marked as
     * proxied and an {@link IHttpNotifyEx} listener is told the proxy type.
     */
    public void setProxy(String host, IHttpNotifyEx.ProxyType type) {
        this.proxyHost = host;
        this.proxyType = type;
    }

    /**
     * With no302 set, a redirect is not followed; the result names url as the address the
     * content comes from.
     */
    public void setNo302Url(boolean no302, String url) {
        this.no302 = no302;
        this.no302Url = url;
    }

    public void setStreamWriter(HttpStreamWriter writer) {
        this.streamWriter = writer;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public HttpResult get(String url) {
        cancelled = false;
        return request(url, null, null, null, null, 0);
    }

    /**
     * The body of a GET answer decoded with the charset, or null when the request failed.
     */
    public String getString(String url, String charset) {
        HttpResult result = get(url);
        return result != null && result.isOk() ? result.dataToString(charset) : null;
    }

    public HttpResult post(String url, byte[] body) {
        cancelled = false;
        return request(url, body == null ? new byte[0] : body, null, null, null, 0);
    }

    /**
     * Posts the stream's bytes, shaped by the stream writer when one is set.
     */
    public HttpResult postStream(String url, InputStream in) {
        cancelled = false;
        return request(url, null, in, null, null, 0);
    }

    /**
     * Starts a GET on the thread pool; false when url is empty.
     */
    public boolean asyncGet(String url, HttpListener listener) {
        return async(url, null, null, listener, 0);
    }

    public boolean asyncPost(String url, HttpListener listener, byte[] body) {
        return async(url, body == null ? new byte[0] : body, null, listener, 0);
    }

    /**
     * Downloads url into path on the thread pool. With resume above 0 and part of the file
     * already there, the download continues from the file's end.
     */
    public boolean download(String url, int resume, String path, HttpListener listener) {
        return async(url, null, path, listener, resume);
    }

    /**
     * Stops the running request; its listener gets {@link HttpListener#onFailed}.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public void release() {
        cancel();
        handler = null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private boolean async(final String url, final byte[] body, final String path,
                          final HttpListener listener, final int resume) {
        if (url == null || url.length() == 0) {
            return false;
        }
        cancelled = false;
        KwThreadPool.execute(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult r = request(url, body, null, path, listener, resume);
                if (listener == null) {
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (r.isOk() && !cancelled) {
                            listener.onComplete(HttpSession.this, r);
                        } else {
                            listener.onFailed(HttpSession.this, r);
                        }
                    }
                });
            }
        });
        return true;
    }

    private void deliver(Runnable r) {
        Handler h = handler;
        if (h != null) {
            h.post(r);
        } else {
            r.run();
        }
    }

    private HttpResult request(String url, byte[] body, InputStream in, String path,
                               final HttpListener listener, int resume) {
        final HttpResult r = new HttpResult();
        result = r;
        r.url = url;
        r.startTime = SystemClock.elapsedRealtime();
        r.timeout = timeout;
        boolean isPost = body != null || in != null;
        r.isPost = isPost ? 1 : 0;
        r.proxy = proxyHost;
        r.proxyType = proxyType == null ? null : proxyType.name();
        HttpURLConnection c = null;
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            connection = c;
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setUseCaches(useCache);
            c.setInstanceFollowRedirects(!no302);
            for (Map.Entry<String, String> e : headers.entrySet()) {
                c.setRequestProperty(e.getKey(), e.getValue());
            }
            File file = path == null ? null : new File(path);
            long offset = 0;
            if (file != null && resume > 0 && file.exists()) {
                offset = file.length();
                c.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (isPost) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                OutputStream os = c.getOutputStream();
                if (body != null) {
                    os.write(body);
                } else {
                    writeStream(os, in);
                }
                os.close();
            }
            r.code = c.getResponseCode();
            r.contentType = c.getContentType();
            // Through a proxy the host may not resolve here, and the proxy is what was reached.
            if (!c.usingProxy()) {
                r.serverIp = address(u.getHost());
                r.cdnIp = address(c.getURL().getHost());
            }
            if (!c.getURL().toString().equals(url)) {
                r.url302 = c.getURL().toString();
            } else if (no302 && r.code >= 300 && r.code < 400) {
                r.url302 = c.getHeaderField("Location");
                if (r.url302 == null) {
                    r.url302 = no302Url;
                }
            }
            if (listener instanceof IHttpNotifyEx) {
                final IHttpNotifyEx ex = (IHttpNotifyEx) listener;
                if (proxyHost != null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            ex.onProxyType(HttpSession.this, r, proxyType);
                        }
                    });
                }
                if (r.url302 != null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            ex.onNotifyResult(HttpSession.this, r);
                        }
                    });
                }
            }
            if (r.code >= 400) {
                r.errorMessage = "HTTP " + r.code;
                return r;
            }
            if (r.code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }
            final int total = c.getContentLength() < 0 ? -1 : (int) (c.getContentLength() + offset);
            if (listener != null) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(HttpSession.this, total, r);
                    }
                });
            }
            long readStart = SystemClock.elapsedRealtime();
            readBody(c.getInputStream(), r, file, offset, total, listener);
            r.readTime = SystemClock.elapsedRealtime() - readStart;
        } catch (SocketTimeoutException e) {
            r.clientErrorCode = 1;
            r.errorMessage = "timeout";
        } catch (IOException e) {
            r.clientErrorCode = cancelled ? 3 : 2;
            r.errorMessage = cancelled ? "cancelled" : String.valueOf(e.getMessage());
        } catch (RuntimeException e) {
            // cancel() disconnects from another thread, and the connection may then throw
            // anything (a NullPointerException in getResponseCode): a cancelled request ends as
            // cancelled below.
            if (!cancelled) {
                throw e;
            }
        } finally {
            if (c != null) {
                c.disconnect();
            }
            connection = null;
            r.costTime = SystemClock.elapsedRealtime() - r.startTime;
        }
        if (cancelled && r.errorMessage == null) {
            r.clientErrorCode = 3;
            r.errorMessage = "cancelled";
        }
        return r;
    }

    /**
     * The address a host name resolves to, or null when it does not resolve.
     */
    private static String address(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (IOException e) {
            return null;
        }
    }

    private void writeStream(OutputStream os, InputStream in) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        if (streamWriter != null) {
            streamWriter.writeHeader(os);
        }
        int n;
        while ((n = in.read(buffer)) > 0) {
            if (streamWriter != null) {
                streamWriter.writeChunk(os, buffer, 0, n);
            } else {
                os.write(buffer, 0, n);
            }
        }
        if (streamWriter != null) {
            streamWriter.writeFooter(os);
        }
    }

    private void readBody(InputStream in, HttpResult r, File file, long offset, final int total,
                          final HttpListener listener) throws IOException {
        OutputStream out = file == null ? new ByteArrayOutputStream()
                : new FileOutputStream(file, offset > 0);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            long received = offset;
            int n;
            while (!cancelled && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                received += n;
                if (listener != null) {
                    final byte[] block = new byte[n];
                    System.arraycopy(buffer, 0, block, 0, n);
                    final int current = (int) received;
                    final int length = n;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onData(HttpSession.this, total, current, block, length);
                        }
                    });
                }
            }
        } finally {
            in.close();
            out.close();
        }
        if (file == null) {
            r.data = ((ByteArrayOutputStream) out).toByteArray();
        }
    }
}
