/*
 * Gathers the outcome of an HTTP request into key/value properties through CgiLogBuilder and
 * reports them as one pipe-separated CGI_REQUEST record through LogFacade. Failed requests are not
 * sampled; successful ones are sampled per install using a random key kept in ConfigStore, so at a
 * given percentage an install reports either all its successes or none. The sampling ratio travels
 * with the record as FREQUENCY. Canceled requests, marked by ERROR_CODE -3, are dropped entirely.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;

import java.util.Properties;
import java.util.UUID;

public class CgiLogReporter {
    //提前拦截
    private static boolean shouldIntercept(String key, String value) {
        // Checked inside the formatting loop, so a match aborts the whole report even after other
        // pairs were appended.
        if (key.equals("ERROR_CODE") && value.equals("-3")) {
            LogManager.info("CgiRequestLog", "intercept cgi because request canceled!");
            return true;
        }
        return false;
    }

    public static void report(CgiLogBuilder builder) {
        if (builder == null) {
            return;
        }
        Properties properties = builder.getProperties();
        // Only an ERROR_CODE of exactly "0" counts as success; a missing code is treated as
        // failure and skips sampling.
        boolean isSuccess = "0".equals(properties.getProperty("ERROR_CODE"));
        // part is the number of buckets (100); samplePart stays 1 for failures and for unsampled
        // successes.
        int part = 100, samplePart = 1;
        if (isSuccess) {
            int percent = ConfigStore.getInt("key_cgi_send_percent", 10);
            // A non-positive percent turns sampling off, so every success is sent with FREQUENCY
            // 1.
            if (percent <= 0) {
                samplePart = 1;
            } else {
                // 0 means no key is stored yet; the generated UUID hash is saved so later calls
                // reuse the same bucket.
                int key = ConfigStore.getInt("appconfig", "key_random_uuid", 0);
                if (key == 0) {
                    key = UUID.randomUUID().hashCode();
                    ConfigStore.setInt("appconfig", "key_random_uuid", key, false);
                }
                // The install's bucket is taken from 0 to 99, and only buckets below percent
                // report, e.g. percent 10 keeps buckets 0 to 9.
                int remainder = Math.abs(key) % 100;
                if (remainder >= percent) {
                    return;
                }
                // Integer division: percent 10 gives 10 and percent 30 gives 3, later written as
                // FREQUENCY.
                samplePart = part / percent;
            }
        }

        StringBuilder sb = new StringBuilder();
        // Properties iterates in hash order, so pairs do not follow insertion order; non-String
        // keys or values are skipped.
        for (Object object : properties.keySet()) {
            if (!(object instanceof String)) {
                continue;
            }
            String key = (String) object;
            if (!(properties.get(object) instanceof String)) {
                continue;
            }

            String value = (String) properties.get(object);
            if (shouldIntercept(key, value)) {
                return;
            }
            // The first pair gets no leading '|'.
            if (sb.length() == 0) {
                sb.append(key);
                sb.append(":");
                sb.append(value);
                continue;
            }
            sb.append("|");
            sb.append(key);
            sb.append(":");
            sb.append(value);
        }
        // Nothing is sent when no String pair was collected.
        if (!TextUtils.isEmpty(sb)) {
            sb.append("|FREQUENCY:").append(samplePart).append("|1:1");
            LogDef.LogType logType = LogDef.LogType.CGI_REQUEST;
            String content = sb.toString();
            LogFacade.reportRecord(logType.name(), content, 0);
        }
    }

    /**
     * Fluent builder: each setter stores one property and returns this, so calls can chain before
     * the builder is passed to report.
     */
    public final static class CgiLogBuilder {
        private final SafeProperties properties;

        /**
         * SUBTYPE is fixed here and read later by isPicOrCdnRequest.
         */
        public CgiLogBuilder(String logType) {
            // SafeProperties stores null values as "null", so setters given a null value do not
            // throw.
            properties = new SafeProperties();
            properties.setProperty("SUBTYPE", logType);
        }

        private SafeProperties getProperties() {
            return properties;
        }

        public CgiLogBuilder setResult(HttpResult httpResult) {
            if (httpResult != null) {
                // isOk, code 0 and code 200 all count as success; only failures record the code,
                // client code, description and proxy.
                if (httpResult.isOk() || httpResult.code == 0 || httpResult.code == 200) {
                    properties.setProperty("ERROR_CODE", "0");
                } else {
                    try {
                        properties.setProperty("ERROR_CODE", String.valueOf(httpResult.code));
                        properties.setProperty("CLIENT_ERROR_CODE", String.valueOf(httpResult.clientErrorCode));
                        properties.setProperty("ERROR_DESC", httpResult.errorMessage);
                        properties.setProperty("PROXY", httpResult.proxy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // These fields are recorded for success and failure alike.
                properties.setProperty("PROXY_TYPE", httpResult.proxyType);
                properties.setLongProperty("RESPONSE_CODE", httpResult.code);
                properties.setProperty("HTTPURL", httpResult.url);
                properties.setLongProperty("TIMEOUT", httpResult.timeout);
                // Read time is left out for picture, CDN and lyric subtypes.
                if (!isPicOrCdnRequest()) {
                    properties.setLongProperty("TIMEREAD", httpResult.readTime);
                }
                // Response size is the byte length of data, or 0 when data is null.
                properties.setLongProperty("RSPSIZE", httpResult.data != null ? httpResult.data.length : 0);
                properties.setLongProperty("ISPOST", httpResult.isPost);
                // Falls back to resolving the host from the URL when the result carries no server
                // IP.
                properties.setProperty("SERVERIP", TextUtils.isEmpty(httpResult.serverIp) ? HttpUtils.getHostIp(httpResult.url) : httpResult.serverIp);
                properties.setProperty("CDNIP", httpResult.cdnIp);
            } else {
                // A null result is logged as success with ERROR_DESC RESULT_NULL, so report
                // applies success sampling to it.
                properties.setProperty("ERROR_CODE", "0");
                properties.setProperty("ERROR_DESC", "RESULT_NULL");
            }
            return this;
        }

        public CgiLogBuilder setCustomErrorDesc(String msg) {
            properties.setProperty("CUSTOM_ERROR_DESC", msg);
            return this;
        }

        public CgiLogBuilder setFmMode(String mode) {
            properties.setProperty("FM_MODE", mode);
            return this;
        }

        public CgiLogBuilder setMusicListMode(String mode) {
            properties.setProperty("MUSIC_LIST_MODE", mode);
            return this;
        }

        public CgiLogBuilder setAlbumMode(String mode) {
            properties.setProperty("ALBUM_MODE", mode);
            return this;
        }

        public CgiLogBuilder setSearchMode(String mode) {
            properties.setProperty("SEARCH_MODE", mode);
            return this;
        }

        public CgiLogBuilder setSonglistMode(String mode) {
            properties.setProperty("SONGLIST_MODE", mode);
            return this;
        }

        public CgiLogBuilder setVideoMode(String mode) {
            properties.setProperty("VIDEO_MODE", mode);
            return this;
        }

        public CgiLogBuilder setCloudMode(String mode) {
            properties.setProperty("CLOUD_MODE", mode);
            return this;
        }

        public CgiLogBuilder setMusicRid(long rid) {
            try {
                properties.setProperty("MUSICRID", String.valueOf(rid));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public CgiLogBuilder setAntiStealMode(int mode) {
            properties.setLongProperty("ANTI_STEAL_MUSIC_MODE", mode);
            return this;
        }

        public CgiLogBuilder setLoginMode(int mode) {
            try {
                properties.setProperty("LOGIN_MODE", String.valueOf(mode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public CgiLogBuilder setDownType(String type) {
            try {
                properties.setProperty("DOWN_TYPE", type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        public CgiLogBuilder setHostIp(String hostIp) {
            properties.setProperty("HOSTIP", hostIp);
            return this;
        }

        private boolean isPicOrCdnRequest() {
            // Compares the SUBTYPE given to the constructor with the four subtypes whose read time
            // is not recorded.
            String logType = properties.getProperty("SUBTYPE");
            return "BIGPIC".equals(logType) || "SMALLPIC".equals(logType) || "CDN_REQUEST".equals(logType) || "LYRIC".equals(logType);
        }
    }
}
