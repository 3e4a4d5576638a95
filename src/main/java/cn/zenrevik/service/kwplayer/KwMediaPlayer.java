/*
 * MediaPlayer subclass that resolves the URL of a Video before preparing: setVideo must be called
 * first, then prepare or prepareAsync both route through prepareInternal, which either fetches the
 * URL over HTTP or decrypts it locally, and finally sets the data source and prepares.
 */
package cn.zenrevik.service.kwplayer;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.base.http.UrlHttpRequest;

import java.io.IOException;

import request.FmContentRequest;

public class KwMediaPlayer extends MediaPlayer {
    private Video video;

    public void setVideo(Video video) {
        this.video = video;
        Log.d("kuwolog","KwMediaPlayer setVideo");
    }

    /**
     * Any failure in setDataSource or preparation is caught and only logged, so callers of prepare
     * never see it thrown.
     */
    private void prepareDataSource(String source, boolean async) {
        try {
            setDataSource(source);
            if (async) {
                super.prepareAsync();
            } else {
                super.prepare();
            }
        } catch (Throwable ex) {
            String msg = ex.getMessage();
            msg = msg != null ? msg : ex.toString();
            LogManager.info("kuwolog", "kuwolog KwMediaPlayer exp: " + msg);
        }
    }

    /**
     * For source value "7" the URL comes from an FmContentRequest callback, so both prepare modes
     * return before the data source is set, and an empty response leaves the player unprepared.
     */
    private void prepareInternal(final boolean async) {
        if (video == null) {
            throw new IllegalArgumentException("Video object is null, Must call setVideo method before prepare");
        } else if ("7".equals(video.getSource())) {
            // 需要实时获取url
            FmContentRequest request = new FmContentRequest();
            request.setId(video.getId());
            UrlHttpRequest<String> urlRequest = new UrlHttpRequest<>(request);
            urlRequest.setCallback(new HttpCallback<String>() {
                @Override
                public void onResult(int code, String type, String message, String response) {
                    if (!TextUtils.isEmpty(response)) {
                        prepareDataSource(response, async);
                    }
                }
            });
            urlRequest.setStatBean(request.getStatBean());
            urlRequest.execute();
        } else {
            // Other sources use the album field decrypted by CryptoUtil, with NetFacade's fallback
            // URL passed along.
            prepareDataSource(CryptoUtil.decryptUrl(video.getAlbum(), NetFacade.getFallbackUrl()), async);
        }
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        prepareInternal(false);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        prepareInternal(true);
    }

}
