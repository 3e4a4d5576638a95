/*
 * Turns each video fetch into a request bean and hands it to a shared builder, which wraps it in a
 * UrlHttpRequest, sends it at once and returns it as the ApiCall. Results reach the caller's
 * VideoCallback through the handler given to setHandler, so set the handler before any fetch.
 * Every fetch throws a RuntimeException when no vin code is set.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.open.VideoCallback;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.UrlHttpRequest;
import suggest.SuggestItem;

import java.util.List;

import request.FmAuthRequest;
import request.FmRecommendRequest;
import request.FmRequest;
import request.VideoListRequest;

public class VideoOpenApiImpl implements VideoApi {
    /**
     * Read as each request is built, so a later setHandler affects only requests created after it.
     */
    private Handler mHandler;

    /**
     * Shared path for all three fetches: no login, method 0 and HTTP caching requested.
     */
    private <T> UrlHttpRequest<T> request(VideoCallback<T> callback, FmRequest request) {
        return createRequest(callback, request, false, 0, true);
    }

    /**
     * Builds, configures and starts the request in one step, so the returned object is already
     * executing.
     */
    private <T> UrlHttpRequest<T> createRequest(final VideoCallback<T> callback, FmRequest req, boolean needLogin, int method, boolean enableHttpCache) {
        if (!ExpiryChecker.hasVinCode()) {
            throw new RuntimeException("此版本必须设置vincode,请联系Acme技术确认设置逻辑");
        }
        UrlHttpRequest<T> httpRequest = new UrlHttpRequest<>(req);
        // Passes the code, message and result on to the caller's callback but drops the request
        // URL; with a null callback the result is discarded.
        httpRequest.setCallback(new HttpCallback<T>() {
            @Override
            public void onResult(int code, String message, String requestUrl, T result) {
                if (callback != null) {
                    callback.onResult(code, message, result);
                }

            }
        });
        httpRequest.setHandler(mHandler);
        httpRequest.setNeedLogin(needLogin);
        httpRequest.setMethod(method);
        // Caching is on only when the caller asks for it and the global cache switch is also on.
        httpRequest.setCacheEnabled(enableHttpCache && CacheKeyUtils.isCacheEnabled());//是否需要http缓存
        httpRequest.setStatBean(req.getStatBean());
        httpRequest.execute();
        return httpRequest;
    }

    /**
     * 设置回调执行所在的handler
     */
    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 获取视频列表
     */
    @Override
    public ApiCall fetchVideoList(String flag, int page, int count, boolean isAsc, VideoCallback<SuggestItem> callback) {
        FmRecommendRequest req;
        req = new FmRecommendRequest();
        req.setFlag(flag);
        req.setPage(page);
        req.setCount(count);
        // 排序值定义 :
        // 	  0 升序
        //    1 降序
        if (isAsc) {
            req.setSortType(0);
        } else {
            req.setSortType(1);
        }
        return request(callback, req);
    }

    @Override
    public ApiCall fetchVideosById(long mvId, VideoCallback<List<Video>> callback) {
        VideoListRequest req = new VideoListRequest();
        req.setMvId(mvId);
        return request(callback, req);
    }


    @Override
    public ApiCall fetchVideoUrl(long mvid, VideoCallback<String> callback) {
        // Checked here as well as in createRequest, so the exception comes before the auth request
        // is built.
        if (!ExpiryChecker.hasVinCode()) {
            throw new RuntimeException("此版本必须设置vincode,请联系Acme技术确认设置逻辑");
        }
        FmAuthRequest req = new FmAuthRequest();
        req.setMvId(mvid);
        return request(callback, req);
    }
}
