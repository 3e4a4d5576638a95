/*
 * Resolves a track's address without any request, synchronously on the caller's thread. start
 * decrypts the track's source with CryptoUtil.decryptUrl and takes the format from the decrypted
 * address's file extension. An empty source fails with a local HttpResult of code -1, while
 * success leaves result as it was. The listener is called directly or through the Handler, and
 * running is true only for the span of start.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import params.SongParams;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.unkeep.base.http.NetFacade;

public class PlainAntiStealing implements AntiStealer<SongParams> {
    private boolean running = false;
    private HttpResult result;
	private AntiStealingCallback<SongParams> listener;
    private Handler handler;
	
    public PlainAntiStealing(AntiStealingCallback<SongParams> listener, Handler handler){
        this.listener = listener;
        this.handler = handler;
    }

	private void notifyListener(final boolean success, final String msg, final SongParams params){
        final AntiStealingCallback<SongParams> callback = listener;
        if(handler == null){
            if (listener != null) {
                listener.onFinished(this, success, msg, params);
            }
        }else{
            handler.post(new Runnable(){
                @Override
                public void run(){
                    if (callback != null) {
                        callback.onFinished(PlainAntiStealing.this, success, msg, params);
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
    public void start(RequestParam param) {
        // Everything below runs before start returns, so isRunning is true only while start itself
        // executes.
        running = true;
        SongParams params = null;
        String url = param.music.source;
        boolean success = true;
        String msg = "成功";
        if(TextUtils.isEmpty(url)) {
            success = false;
            msg = "51 url is null";
            result = new HttpResult();
            result.code = -1;
            result.errorMessage = msg;
        } else {
            params = new SongParams();
            // Decrypts the stored source with NetFacade's fallback URL as the second argument;
            // format then comes from the decrypted address's extension.
            params.url = CryptoUtil.decryptUrl(url, NetFacade.getFallbackUrl());
            params.format = FileUtils.getExtension(params.url);
        }

        // With a handler, the callback runs later, after start has returned and running is already
        // false.
        notifyListener(success, msg, params);
        running = false;
    }

    @Override
    public void cancel() {
        running = false;
        listener = null;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
