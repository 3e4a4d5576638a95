/*
 * Resolves the address for a 2496 track locally, without an HTTP request. start sets running and,
 * on the thread pool, turns the rid into a play id with UrlManagerUtils.getPlayUrl and passes it
 * to JniManager.kwRidToUrl. A locally built HttpResult records elapsed time and code 200, or 601
 * when the address is empty. That result is reported under ANTI_STEALING_MUSIC_2496 before the
 * listener is told, through the Handler when one was given.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import params.SongParams;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;

public class Music2496AntiStealing implements AntiStealer<SongParams> {
    private boolean running = false;
    private HttpResult result;
	private AntiStealingCallback<SongParams> listener;
    private Handler handler;
	
    public Music2496AntiStealing(AntiStealingCallback<SongParams> listener, Handler handler){
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Captures listener at call time, so after cancel has cleared it nothing is delivered, even
     * from the pool thread.
     */
    private void notifyListener(final boolean success, final String msg, final SongParams params){
        LogManager.info("kuwlog", "测试播放 请求2496防盗链:onAntiStealingFinished success：" + success + ",msg:" + msg);
        final AntiStealingCallback<SongParams> callback = listener;
        if(handler == null){
            if (callback != null) {
                LogManager.info("kuwlog", "测试播放 请求2496防盗链:onAntiStealingFinished 1");
                callback.onFinished(this, success, msg, params);
            }
        }else{
            handler.post(new Runnable(){
                @Override
                public void run(){
                    if (callback != null) {
                        LogManager.info("kuwlog", "测试播放 请求2496防盗链:onAntiStealingFinished 2");
                        callback.onFinished(Music2496AntiStealing.this, success, msg, params);
                    }
                }
            });
        }
    }

    @Override
    public HttpResult getResult() {
        return result;
    }

    @Override
    public void start(final RequestParam param) {
        running = true;

        // The conversion runs off the caller's thread; start returns as soon as the job is queued.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY,new Runnable(){
            @Override
            public void run(){
                String rid = UrlManagerUtils.getPlayUrl(param.music.rid);
                boolean success = true;
                String msg = "成功";
                LogManager.info("kuwlog", "测试播放 请求2496防盗链:" + rid);

                result = new HttpResult();
                String u = JniManager.kwRidToUrl(rid);

                // Cancellation only logs here; the result is still built and reported, and
                // notifyListener then finds no listener.
                if(!running){
                    LogManager.info("Music2496AntiStealing", "user cancel");
                }

                // costTime is SystemClock.elapsedRealtime minus result.startTime, so startTime
                // must come from that same clock.
                result.costTime = SystemClock.elapsedRealtime() - result.startTime;

                String url = u;
                // params is non-null even on failure; success and msg carry the outcome, and
                // params.url may be empty.
                SongParams params = new SongParams();
                params.url = url;
                // Example: an empty address from kwRidToUrl gives success false, code 601 and the
                // message also stored as errorMessage.
                if(TextUtils.isEmpty(url)) {
                    success = false;
                    msg = "2496 url is null";
                    result.code = 601;
                    result.errorMessage = msg;
                } else {
                    result.code = 200;
                    result.errorMessage = "成功";
                }

                CgiLogReporter.report(new CgiLogReporter.CgiLogBuilder("ANTI_STEALING_MUSIC_2496")
                        .setResult(result));

                LogManager.info("kuwlog", "测试播放 请求2496防盗链:notifyResult");
                // The listener is notified before running is cleared, so a callback that checks
                // running still sees it set.
                notifyListener(success, msg, params);
                running = false;
            }
        });
    }

    @Override
    public void cancel() {
        running = false;
        listener = null;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
