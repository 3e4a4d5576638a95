/*
 * Resolves a track's address over HTTP. start cancels any earlier task, asks the subclass's
 * buildUrl for the request address, and runs a non-caching CacheableHttpTask on the thread pool.
 * Response bytes go to the subclass's parse, and onResult reports success only when the result is
 * ok and parse returned non-null data. The last HttpResult and request URL are kept for getResult
 * and getUrl. Callbacks are posted through the Handler when one was given; otherwise they run on
 * whichever thread notifies.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import params.SongParams;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.CacheStrategy;
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.StringUtils2;

public abstract class BaseAntiStealing<T extends SongParams> implements AntiStealer<T> {
    private String url;
    private CacheableHttpTask<T> task;
    private String tag = "BaseAntiStealing";
    /**
     * Volatile because the task's onResult clears it on a pool thread while callers poll isRunning
     * elsewhere.
     */
    private volatile boolean running = false;
    private HttpResult result;
    private AntiStealingCallback<T> listener;
    /**
     * When null, notifyListener calls the listener on the current thread; otherwise it posts the
     * call to this handler.
     */
    private Handler handler = null;

    public BaseAntiStealing(String tag, Handler handler) {
        this.tag = tag;
        this.handler = handler;
    }

    /**
     * Drops the reference after cancelling, so a second call, or start after cancel, finds nothing
     * left to cancel.
     */
    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void start(final RequestParam param) {
        // Only one task is live per instance; a new start first cancels the previous one.
        cancelTask();
        String u = buildUrl(param);
        LogManager.info("kuwolog", "测试播放 请求资源url:" + u);
        // An empty address fails at once without a network call, and running stays unchanged.
        if (TextUtils.isEmpty(u)) {
            notifyListener(false, "请求链接为null", null);
            return;
        }
        url = u;
        running = true;

        task = new CacheableHttpTask<T>() {
            @Override
            protected HttpResult executeRequest(String url) {
                // Stores every raw response on the outer instance so getResult can return it after
                // the task ends.
                BaseAntiStealing.this.result = super.executeRequest(url);
                return BaseAntiStealing.this.result;
            }

            @Override
            protected String getUrl() {
                return BaseAntiStealing.this.url;
            }

            @Override
            protected int getTimeout() {
                return 10000;
            }
            @Override
            protected void onResult(ApiResult<T> restResult) {
                // Every branch of onResult clears running; the null-data branch clears it itself
                // because it returns early.
                if (!restResult.isOk()) {
                    String msg = restResult.getMessage();
                    LogManager.info(tag, "请求防盗链失败:" + msg);
                    notifyListener(false, "请求失败" + msg, null);
                } else {
                    T param = restResult.getData();
                    if (param == null) {
                        notifyListener(false, "解析失败", null);
                        running = false;
                        return;
                    }
                    notifyListener(true, "成功", param);
                }
                running = false;
            }

            @Override
            protected ApiResult<T> parseResponse(byte[] bytes) {
                String data = StringUtils2.fromBytes(bytes);
                T result = BaseAntiStealing.this.parse(data);
                ApiResult<T> restResult = new ApiResult<T>();
                restResult.setData(result);
                return restResult;
            }
        };

        // Caching is turned off, so each start always hits the network; reportResult logs each
        // outcome tagged with this resolver's getType.
        task.setCacheStrategy(new CacheStrategy() {
            @Override
            public String getCacheKey() {
                return null;
            }

            @Override
            public boolean isCacheEnabled() {
                return false;
            }

            @Override
            public void reportResult(HttpResult re) {
                CgiLogReporter.report(new CgiLogReporter.CgiLogBuilder("ANTI_STEALING_MUSIC")
                        .setAntiStealMode(getType()).setResult(re));
            }
        });

        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, task);
    }

    /**
     * Anti-steal mode sent with the report; subclasses override it, for example
     * TryMusicAntiStealing returns 2.
     */
    protected int getType(){
        return 1;
    }

    @Override
    public void cancel() {
        // Clearing the listener stops later notifications, but a callback already posted to the
        // handler captured the old listener and still runs.
        cancelTask();
        listener = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    protected void notifyListener(final boolean success, final String msg, final T params) {
        // The listener is captured before posting, so the posted Runnable calls the listener that
        // was set at notify time, not at run time.
        final AntiStealingCallback<T> callback = listener;
        if(handler == null){
            if (listener != null) {
                listener.onFinished(this, success, msg, params);
            }
        }else{
            handler.post(new Runnable(){
                @Override
                public void run(){
                    if (callback != null) {
                        callback.onFinished(BaseAntiStealing.this, success, msg, params);
                    }
                }
            });
        }
    }

    public void setListener(AntiStealingCallback<T> listener) {
        this.listener = listener;
    }

    protected abstract String buildUrl(RequestParam param);

    protected abstract T parse(String s);
}
