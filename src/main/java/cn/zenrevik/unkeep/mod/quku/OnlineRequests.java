/*
 * Runs one catalogue request off the calling thread and reports its progress to a callback through
 * the message queue. execute hands an OnlineTask built from a RequestConfig to the thread pool.
 * run then either falls back to the cache when there is no network, or fetches the URL, reports
 * CGI stats, decodes the body by the listener's OnlineType, parses it with OnlineResultParser and
 * caches it. Every state change passes through notifyResult, which posts only while running is
 * true. A final state or the timeout timer clears running, so any later notification is logged and
 * dropped.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import app.core.ServiceLocator;
import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter.CgiLogBuilder;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.IoUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi;
import app.message.MessageManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;

public class OnlineRequests {

    /**
     * Queues the work as an IMMEDIATELY job and returns at once; results reach the callback passed
     * here, never the caller's stack.
     */
    public static void execute(RequestConfig config, QukuRequestCallback callback) {
         KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new OnlineTask(config, callback));
    }

    /**
     * Fluent holder for one request's inputs; each setter returns this so calls can chain.
     * statBean has no getter and is read directly by OnlineTask, which sits in the same outer
     * class.
     */
    public static class RequestConfig {
        private String url;
        private String cacheKey;
        private CgiLogBuilder statBean;
        private OnlineListener listener;
        private KwApi.QukuListListener callback;

        public String getCacheKey() {
            return cacheKey;
        }

        public KwApi.QukuListListener getCallback() {
            return callback;
        }

        public OnlineListener getListener() {
            return listener;
        }

        public String getUrl() {
            return url;
        }

        public RequestConfig setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public RequestConfig setStatBean(CgiLogBuilder statBean) {
            this.statBean = statBean;
            return this;
        }

        public RequestConfig setCallback(KwApi.QukuListListener callback) {
            this.callback = callback;
            return this;
        }

        public RequestConfig setListener(OnlineListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestConfig setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Unpacks a body whose first text line starts with "sig=" and ends in CRLF. After that line
     * come a 4-byte compressed length, a 4-byte original length and a zlib stream. The result is
     * the inflated text with CR and LF removed and anything before the first "<?" cut off. A first
     * line of exactly "TP=None" yields the bytes of "TP=none"; anything else yields null, so
     * callers must check for both outcomes.
     */
    private static byte[] decodeResponse(HttpResult result) {
        byte[] rawBytes = result.data;
        // Six bytes or fewer cannot hold the header; the later check needs at least 8 bytes after
        // the first line.
        if (rawBytes == null || rawBytes.length <= 6) {
            LogManager.warn("quku_decoder", "rawBytes is null or length <= 6");
            return null;
        }
        String source = result.dataToString();
        String[] lines = source.split("\r\n");
        String firstLine = lines[0].trim();
        if (firstLine.startsWith("sig=")) {
            // Calculate offset for binary header
            int bodyOffset = firstLine.getBytes().length + "\r\n".getBytes().length;
            // Eight bytes are needed just for the two length fields.
            if (rawBytes.length - bodyOffset < 8) {
                return null;
            }

            // Parse compressed length (4 bytes)
            byte[] lenBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                lenBytes[i] = rawBytes[bodyOffset + i];
            }
            int compressedLength = IoUtil.readInt(lenBytes, true);
            // Rejects a length that would read past the buffer. Example: with 100 bytes and
            // bodyOffset 11, at most 81 compressed bytes fit after the 8 length bytes.
            if (compressedLength < 0 || compressedLength > (rawBytes.length - bodyOffset - 8)) {
                return null;
            }

            // Parse original length (next 4 bytes)
            for (int i = 0; i < 4; i++) {
                lenBytes[i] = rawBytes[bodyOffset + 4 + i];
            }
            int originalLength = IoUtil.readInt(lenBytes, true);
            if (originalLength < 0) {
                return null;
            }

            // Decompress data
            Inflater inflater = new Inflater();
            // The Inflater reads only compressedLength bytes, starting right after the two length
            // fields.
            inflater.setInput(rawBytes, bodyOffset + 8, compressedLength);
            byte[] decompressed = null;
            try {
                // originalLength sizes the output exactly; inflate fills at most that many bytes,
                // so a stream that inflates to more is cut off there.
                decompressed = new byte[originalLength];
            } catch (OutOfMemoryError e) {
                LogManager.warn("quku_decoder", "ys:handleQukuResult|oom");
            }
            try {
                inflater.inflate(decompressed);
            } catch (Exception e) {
                LogManager.error("quku_decoder", "ys:handleQukuResult|数据解压失败");
                return null;
            } finally {
                // end releases the native zlib memory whether or not inflate succeeded.
                inflater.end();
            }

            // Clean and validate XML structure
            String xml;
            try {
                // Drops every CR and LF so the XML is a single line; both new String and getBytes
                // use the platform default charset.
                xml = new String(decompressed).replaceAll("\r", "").replaceAll("\n", "");
            } catch (OutOfMemoryError e) {
                LogManager.error("quku_decoder", "ys:handleQukuResult|replace oom");
                return null;
            }
            try {
                // Re-encodes the cleaned text; if this runs out of memory, the uncleaned inflated
                // bytes are kept.
                decompressed = xml.getBytes();
            } catch (OutOfMemoryError e) {
                // Ignore, decompressed remains the same
            }

            // Check for "<?" marker
            byte[] xmlMarker = new byte[]{0x3c, 0x3f}; // "<?" in hex
            // Searches for the bytes "<?" from index 0; a result of -1 means the payload is not
            // treated as XML.
            int markerPos = IoUtil.indexOf(decompressed, 0, xmlMarker);
            if (markerPos == -1) {
                LogManager.warn("quku_decoder", "ys:handleQukuResult|数据格式错误");
                return null;
            }

            // Remove content before "<?" if needed
            if (markerPos != 0) {
                // Example: 120 bytes with "<?" at index 3 give a 117-byte copy that starts at the
                // marker.
                int validLength = decompressed.length - markerPos;
                byte[] validData = null;
                try {
                    validData = new byte[validLength];
                } catch (OutOfMemoryError e) {
                    LogManager.error("quku_decoder", "ys:handleQukuResult|oom");
                }
                System.arraycopy(decompressed, markerPos, validData, 0, validLength);
                decompressed = validData;
            }
            return decompressed;

        } else if (firstLine.equals("TP=None")) {
            // Lower-case "TP=none" is the exact spelling run compares against when it reports
            // empty data.
            return "TP=none".getBytes();
        } else {
            LogManager.warn("quku_decoder", "firstLine not starsWith sig");
            return null;
        }
    }

    /**
     * One request's worker. Its fields are copied from the config at construction, so later setter
     * calls on that RequestConfig do not reach a task that is already built.
     */
    public static final class OnlineTask implements Runnable {

        private final CgiLogBuilder statBean;

        private String url;      // parameter
        private String cacheKey; // parameter
        private OnlineListener listener; // parameter
        private QukuRequestCallback callback; // parameter
        
        private long startTime = 0;
        /**
         * Volatile because the delayed timeout task reads and writes it as well as the worker. It
         * is true from the start of run until the first non-LOADING state or the timeout.
         */
        private volatile boolean running = false;
        private final AtomicBoolean finished;

        public OnlineTask(RequestConfig config, QukuRequestCallback callback) {
            this.url = config.getUrl();
            this.cacheKey = config.getCacheKey();
            this.listener = config.getListener();
            this.statBean = config.statBean;
            this.callback = callback;
            this.finished = new AtomicBoolean();
            this.finished.set(true);
        }

        /**
         * Synchronized so the timeout and the worker cannot both pass the running check and
         * deliver two final states. LOADING leaves the task running; any other state logs the
         * elapsed time and closes the task. Delivery is posted to MessageManager, so the callback
         * runs later on whatever thread that queue uses.
         */
        private synchronized void notifyResult(final QukuRequestState type,
                                  final OnlineRootInfo result,
                                  final String message) {
            if (running) {
                if (type != QukuRequestState.LOADING) {
                    LogManager.info("OnlineTask", "请求结束共耗时 " + (System.currentTimeMillis() - startTime) + " ms");
                    running = false;
                }
                // Read now: finish() clears the field once the task ends, before the UI runs this.
                final QukuRequestCallback c = callback;
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        if (c != null) {
                            c.onRequestResult(type, result, message);
                        }
                    }
                });
            } else {
                LogManager.info("OnlineTask", "not running cancel: " + type + " " + message);
            }
        }

        private void notifyError(QukuRequestState state, String e) {
            notifyResult(state, null, e);
        }

        /**
         * Called at the end of both paths in run. Messages already posted hold their own copy of
         * the callback, so clearing the field does not cancel them.
         */
        private void finish() {
            finished.set(false);
            callback = null;
            LogManager.info("OnlineTask", "thread finish");
        }

        /**
         * Offline path: LOADING, then the cached bytes for cacheKey parsed as the listener's type,
         * ending in SUCCESS or an error state. With an empty key it skips LOADING and reports
         * NET_UNAVAILABLE straight away.
         */
        private void loadFromCache() {
            // 1. 缓存为空直接失败
            if (TextUtils.isEmpty(cacheKey)) {
                notifyResultOrError(null, QukuRequestState.NET_UNAVAILABLE, "无网络链接");
                return;
            }

            notifyError(QukuRequestState.LOADING, "正在加载");

            byte[] rawBytes = CacheKeyUtils.fetchCachedData(cacheKey);
            // A missing or empty cache entry is also NET_UNAVAILABLE, while cached bytes that fail
            // to parse give DATA_PARSE_ERROR.
            if (rawBytes == null || rawBytes.length == 0) {
                notifyResultOrError(null, QukuRequestState.NET_UNAVAILABLE, "无网络链接");
            } else {
                OnlineRootInfo rootInfo = OnlineResultParser.parseResult(listener.getOnlineType(), rawBytes);
                notifyResultOrError(rootInfo, QukuRequestState.DATA_PARSE_ERROR, "读取缓存出错");
            }
            LogManager.info("OnlineTask", "get from cache");
        }

        /**
         * A null result maps to the given error state and message; any non-null result is SUCCESS
         * with the fixed success message.
         */
        private void notifyResultOrError(OnlineRootInfo result, QukuRequestState state, String message) {
            if (result == null) {
                notifyError(state, message);
            } else {
                notifyResult(QukuRequestState.SUCCESS, result, "数据获取成功");
            }
        }

        /**
         * Values of 1000 or less never schedule a timer, so only the session timeout set in run
         * applies. If the timer fires while the task is still running, it reports FAILURE; because
         * notifyResult then clears running, a response that arrives later is logged and dropped.
         */
        private void scheduleTimeout(int timeout) {
            if (timeout > 1000) {
                MessageManager.getInstance().postDelayed(timeout, new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        if (running) {
                            notifyError(QukuRequestState.FAILURE, "请求超时");
                            running = false;
                        }
                    }
                });
            }
        }

        @Override
        public void run() {
            // running must be true before any notify call, otherwise every notification is
            // dropped.
            running = true;
            startTime = System.currentTimeMillis();
            LogManager.info("OnlineTask", "url:" + url);
            if (!NetworkStateUtil.isConnected()) { // 1. 无网络
                loadFromCache();
                finish();
                return;
            }

            // The setting bounds the request as seen by the caller, separately from the session's
            // own 30 * 1000 timeout below.
            int timeout = ServiceLocator.getSettingModule().getNetworkOutTime();
            if (timeout > 0) {
                scheduleTimeout(timeout);
            }

            // 2. 网络可用
            notifyError(QukuRequestState.LOADING, "正在加载");
            HttpSession session = new HttpSession();
            session.setTimeout(30 * 1000);

            HttpResult result = session.get(url);
            if (statBean != null) {
                // Stats are reported with whatever result came back, before any parsing.
                CgiLogReporter.report(statBean.setResult(result));
            }

            // 3. 解析数据
            if (result != null && result.isOk() && result.dataToString() != null) {
                // Three parse routes by OnlineType. Cacheable types carry the sig-framed
                // compressed body and go through decodeResponse. Search types are parsed from the
                // raw bytes. All others are parsed raw and reported as SUCCESS or
                // UNSUPPORTED_PARSER.
                if (listener.getOnlineType().isCacheable()) {
                    byte[] data = decodeResponse(result);
                    if (data == null) {
                        LogManager.warn("OnlineTask", "OnlineThread [run] decode xml error");
                        notifyError(QukuRequestState.DATA_PARSE_ERROR, "数据解析错误");
                    } else if (new String(data).equals("TP=none")) {
                        LogManager.warn("OnlineTask", "OnlineThread [run] decode xml error TP=one");
                        notifyError(QukuRequestState.DATA_PARSE_ERROR, "数据为空");
                    } else {
                        OnlineRootInfo rootInfo = OnlineResultParser.parseResult(listener.getOnlineType(), data);
                        notifyResult(QukuRequestState.SUCCESS, rootInfo, "数据获取成功");
                        // Caches the decoded bytes rather than the raw body, so loadFromCache can
                        // parse them without decoding. The write happens after the result is
                        // posted.
                        CacheKeyUtils.cacheIfEnabled(cacheKey, data,
                                60 * 60, listener.getOnlineType().getRequestVersion());
                    }
                } else if (listener.getOnlineType().isSearchType()) {
                    // HOLIDAY_LIST is the only search type wrapped in try/catch; its parser
                    // decrypts the body before reading the JSON.
                    if (listener.getOnlineType() == OnlineType.HOLIDAY_LIST) {// 节日列表是des3加密
                        try {
                            OnlineRootInfo rootInfo = OnlineResultParser.parseResult(listener.getOnlineType(), result.data);
                            notifyResult(QukuRequestState.SUCCESS, rootInfo, "数据获取成功");
                            CacheKeyUtils.cacheIfEnabled(cacheKey, result.data,
                                    60 * 60, listener.getOnlineType().getRequestVersion());
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyError(QukuRequestState.DATA_PARSE_ERROR, "数据解析错误");
                        }
                    } else {
                        OnlineRootInfo rootInfo = OnlineResultParser.parseResult(listener.getOnlineType(), result.data);
                        notifyResult(QukuRequestState.SUCCESS, rootInfo, "数据获取成功");
                        CacheKeyUtils.cacheIfEnabled(cacheKey, result.data,
                                60 * 60, listener.getOnlineType().getRequestVersion());
                    }
                } else {
                    OnlineRootInfo rootInfo = OnlineResultParser.parseResult(listener.getOnlineType(), result.data);
                    notifyResultOrError(rootInfo, QukuRequestState.UNSUPPORTED_PARSER, "数据解析器不支持");
                    CacheKeyUtils.cacheIfEnabled(cacheKey, null,
                            60 * 60, listener.getOnlineType().getRequestVersion());
                }
            } else if (result == null) {
                // A null result and a non-OK status both map to HTTP_ERROR; only the latter
                // carries a status code and error message.
                notifyError(QukuRequestState.HTTP_ERROR, "http result 为空");
                LogManager.warn("OnlineTask", "OnlineThread [run] result is null");
            } else {
                LogManager.warn("OnlineTask", "OnlineThread [run] code:" + result.code);
                notifyError(QukuRequestState.HTTP_ERROR, "code: " + result.code + " message: " + result.errorMessage);
            }
            // Reached on every network path, after the final state has been posted.
            finish();
        }
    }
}
