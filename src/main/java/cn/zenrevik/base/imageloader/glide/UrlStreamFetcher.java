/*
 * Downloads a GlideUrl with HttpURLConnection on the thread that calls loadData and hands the
 * response stream to Glide's callback. loadData stores the callback, opens and configures the
 * connection, and accepts only 200, 201 and 206 responses. It reports through onDataReady or
 * onLoadFailed, and both drop the result once cancel has set its flag. The connection and stream
 * stay in fields until cleanup closes them, so cleanup must run after Glide has finished reading
 * the stream.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.bumptech.glide.load.model.GlideUrl;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import cn.zenrevik.base.http.HttpsUtils;
import cn.zenrevik.base.log.LogFacade;

public class UrlStreamFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "f";
    /** Connect and read timeout, in ms: Glide's own default for its url fetcher. */
    private static final int TIMEOUT_MS = 2500;
    /**
     * Opened in loadData and released in cleanup; both fields stay null if loadData returns early.
     */
    private HttpURLConnection connection;
    private InputStream stream;
    /**
     * Volatile so that a cancel from another thread is seen by the thread running loadData.
     */
    private volatile boolean cancelled = false;
    private DataCallback<? super InputStream> callback;
    private GlideUrl model;

    public UrlStreamFetcher(GlideUrl model) {
        this.model = model;
    }

    /**
     * A stream that arrives after cancel is not passed on and stays open until cleanup.
     */
    private void onDataReady(InputStream stream) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[27] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(stream, this, 222).isSupported) return;

        LogFacade.debug(TAG, "onDataReady: " + model);
        if (!cancelled) {
            if (this.callback != null) {
                callback.onDataReady(stream);
            }
        }
    }

    private void onLoadFailed(Exception e) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[26] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(e, this, 214).isSupported) return;

        LogFacade.debug(TAG, "onLoadFailed: " + model + e);
        if (!cancelled) {
            if (this.callback != null) {
                callback.onLoadFailed(e);
            }
        }

    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[35] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 285).isSupported) return;

        // Close errors are swallowed so that disconnect still runs.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }

    }

    @Override
    public void cancel() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[36] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 293).isSupported) return;

        // Only sets a flag. A connect or read already under way is not interrupted (it ends at the
        // timeout at the latest); its result is just not passed on.
        cancelled = true;
        LogFacade.logInfo(TAG, "cancel");
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[17] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{priority, callback}, this, 139).isSupported) return;

        // Stored first, because onDataReady and onLoadFailed read the callback from this field,
        // not from the parameter.
        this.callback = callback;
        // A null model or callback ends the call without invoking any callback, so Glide gets
        // neither data nor an error.
        if (model == null) {
            LogFacade.logInfo(TAG, "url is null 直接返回，不做任何处理");
            return;
        }
        if (callback == null) {
            LogFacade.logInfo(TAG, "callback is null 直接返回，不做任何处理");
            return;
        }
        boolean success = true;
        Exception ex = null;

        try {
            // For http and https URLs, openConnection returns an HttpURLConnection. Any other
            // scheme fails the cast and lands in the Throwable branch as a RuntimeException.
            connection = (HttpURLConnection) (model.toURL().openConnection());
        } catch (MalformedURLException e) {
            success = false;
            ex = e;
            LogFacade.debug(TAG, "url格式有误: " + ex);
        } catch (IOException e) {
            success = false;
            ex = e;
            LogFacade.debug(TAG, "IO异常: " + ex);
        } catch (Throwable e) {
            LogFacade.debug(TAG, "未知错误: " + e);
            success = false;
            ex = new RuntimeException("未知错误", e);
        }

        // An error while opening is reported once here, and loadData stops before any connect
        // attempt.
        if (!success) {
            onLoadFailed(ex);
            return;
        }
        // Only HTTPS connections get HttpsUtils' socket factory. When it returns null, the
        // platform default stays and only a warning is logged.
        if (connection != null && connection instanceof HttpsURLConnection) {
            SSLSocketFactory socketFactory = HttpsUtils.getSSLSocketFactory();
            if (socketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            } else {
                LogFacade.warn(TAG, "设置SSLSocketFactory失败，null");
            }
        }

        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.connect();
            int httpCode = connection.getResponseCode();
            // Only 200, 201 and 206 count as success. For example, a 404 is reported as
            // RuntimeException "http code is 404"; stream stays null, so onDataReady is skipped
            // below.
            if (httpCode != HttpURLConnection.HTTP_OK && httpCode != HttpURLConnection.HTTP_CREATED && httpCode != HttpURLConnection.HTTP_PARTIAL) {
                LogFacade.debug(TAG, "请求失败，请求码: " + httpCode);
                onLoadFailed(new RuntimeException("http code is " + httpCode));
            } else {
                // Kept in the field so that cleanup can close it after Glide has read it.
                stream = connection.getInputStream();
            }
        } catch (IOException e) {
            LogFacade.debug(TAG, "IO异常: " + e);
            onLoadFailed(e);
        } catch (Throwable t) {
            LogFacade.debug(TAG, "未知错误2:" + t);
            onLoadFailed(new RuntimeException("未知错误2", t));
        }

        // Also reached after the failure paths; the null check keeps a failed load from reporting
        // data as well.
        if (stream != null) {
            onDataReady(stream);
        }
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        // Marks the data as fetched over the network, for Glide's caching decisions.
        return DataSource.REMOTE;
    }
}
