/*
 * Resolves a video address in one of two ways. When the track's source is empty or "7", start
 * sends an FmContentRequest for the music id through UrlHttpRequest. On callback it treats code 0
 * with a non-empty data string as the address. Otherwise the address is decrypted from
 * music.videoUrl and reported at once on the caller's thread without the Handler. No HttpResult or
 * request URL is kept, and isRunning reflects only the FM request.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import params.VideoParams;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.base.http.UrlHttpRequest;
import request.FmContentRequest;

public class VideoAntiStealing implements AntiStealer<VideoParams> {
    private UrlHttpRequest<String> request;
	private AntiStealingCallback<VideoParams> listener;
    private Handler handler;
	
    public VideoAntiStealing(AntiStealingCallback<VideoParams> listener, Handler handler){
        setListener(listener);
        this.handler = handler;
    }

	private void notifyListener(final boolean success, final String msg, final VideoParams params){
        final AntiStealingCallback<VideoParams> callback = listener;
        if(handler == null){
            if (callback != null) {
                callback.onFinished(VideoAntiStealing.this, success, msg, params);
            }
        }else{
            handler.post(new Runnable(){
                @Override
                public void run(){
                    if (callback != null) {
                        callback.onFinished(VideoAntiStealing.this, success, msg, params);
                    }
                }
            });
        }
	}

    @Override
    public HttpResult getResult() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void start(RequestParam param) {
        Music music = param.music;
        // Only this branch is asynchronous and keeps a request, so cancel and isRunning affect
        // only it.
        if(TextUtils.isEmpty(music.source) || "7".equals(music.source)) {
            FmContentRequest fmContentRequest = new FmContentRequest();
            fmContentRequest.setMusicId(param.getMusicId());
            request = new UrlHttpRequest<>(fmContentRequest);
            request.setCallback(new HttpCallback<String>() {
                @Override
                public void onResult(int code, String message, String extra, String data) {
                    LogManager.info("VideoAntiStealing","code: "+code+" message: "+message+" extra: "+extra+" data: "+data);
                    // With no listener set, the reply is only logged and dropped.
                    if(getListener() != null){
                        // Example: code 0 with empty data still ends as failure with message "url
                        // is empty" and null params.
                        boolean success = code == 0;
                        VideoParams params = success? new VideoParams() : null;
                        if(success){
                            params.setUrl(data);
                        }
                        if(params == null || TextUtils.isEmpty(params.url)){
                            success = false;
                            message = "url is empty";
                            params = null;
                        }
                        notifyListener(success, message, params);
                    }
                }
            });
            // The stat bean comes from the same FmContentRequest that builds the request.
            request.setStatBean(fmContentRequest.getStatBean());
            request.execute();
            return;
        }
        // The decrypt call matches PlainAntiStealing's, but reads videoUrl instead of source.
        String url = CryptoUtil.decryptUrl(music.videoUrl, NetFacade.getFallbackUrl());
        boolean success = !TextUtils.isEmpty(url);
        VideoParams params = new VideoParams();
        params.setUrl(url);
        String msg = "success";
        if(!success){
            params = null;
            msg = "获取url失败";
        }
        // Called directly rather than through notifyListener, so this branch ignores the handler
        // and runs on the caller's thread.
        listener.onFinished(this, success, msg, params);
    }

    @Override
    public void cancel() {
        if(request != null) {
            request.cancel();
        }
    }

    public AntiStealingCallback<VideoParams> getListener() {
        return listener;
    }

    public void setListener(AntiStealingCallback<VideoParams> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isRunning() {
        // True from the FM branch's start until that request is cancelled; stays false for the
        // decrypt branch, which keeps no request.
        return request != null && !request.isCancelled();
    }
}
