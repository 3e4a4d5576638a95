/*
 * Implements FmApi by building one typed request per operation and sending it through requestFm.
 * requestFm wraps the request in a UrlHttpRequest, adapts its callback to ResultCallback2,
 * attaches the shared handler and the request's stat bean, and starts it. Every operation requires
 * a vin code, and collect, uncollect, collect-state and the collected list also require a
 * logged-in account. Both checks throw RuntimeException on the caller's thread, so no request is
 * sent and the callback is never called.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import category.CategoryInfo;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback2;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.unkeep.base.http.HttpCallback;
import cn.zenrevik.unkeep.base.http.UrlHttpRequest;
import request.BooleanRequest;
import request.FmByCategoryRequest;
import request.FmByLocationRequest;
import request.FmCategoryRequest;
import request.FmContentListRequest;
import request.FmLocationRequest;
import request.FmRequest;
import request.FmStatusRequest;
import request.FmTrackRequest;

import java.util.List;

public class FmApiImpl implements FmApi {

    /**
     * Op type sent by collectFm; because it is public and mutable, changing it changes what
     * collectFm asks the server to do.
     */
    public int opCollect = 1;
    private Handler handler;
    /**
     * Op type sent by cancelCollectFm; collect and cancel share BooleanRequest and differ only in
     * this value.
     */
    public int opCancel = 4;
    /**
     * Page size value; fetchCollectedFm takes its page size from its count argument.
     */
    public int opPageSize = 2;

    /**
     * Throws instead of returning a flag, so a caller must either catch RuntimeException or make
     * sure of login before calling the guarded methods.
     */
    private void checkLogin() {
        if (!UserInfoHelper.isAccountValid()) {
            throw new RuntimeException("用户未登录，请先登录");
        }
    }

    private void checkValidVersion() {
        if (!ExpiryChecker.hasVinCode()) {
            throw new RuntimeException("此版本必须设置vincode,请联系示例技术确认设置逻辑");
        }
    }

    /**
     * The vin-code check runs before any request exists, so a failing check leaves nothing to
     * cancel. The returned UrlHttpRequest also serves as the ApiCall handed back to callers.
     */
    private <T> UrlHttpRequest<T> requestFm(FmRequest request, final ResultCallback2<T> callback) {
        checkValidVersion();
        UrlHttpRequest<T> urlHttpRequest = new UrlHttpRequest<>(request);
        urlHttpRequest.setCallback(new HttpCallback<T>() {
            @Override
            public void onResult(int ec, String msg, String state, T data) {
                LogManager.info("KwFmApiImp",
                        "onResult code=" + ec + ",message=" + msg + state);
                if (callback != null) {
                    // Message and state are joined with no separator, so msg ok and state 1 arrive
                    // as ok1; with a null callback the result is only logged.
                    callback.onResult(ec, msg + state, data);
                }
            }
        });
        // The handler field is read per request, so setHandler affects only requests started after
        // it; until it is called the field is null.
        urlHttpRequest.setHandler(handler);
        urlHttpRequest.setStatBean(request.getStatBean());
        urlHttpRequest.execute();
        return urlHttpRequest;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public ApiCall fetchFmCategories(ResultCallback2<List<CategoryInfo>> callback) {
        LogManager.info("KwFmApiImp", "fetchFmCategory");
        FmCategoryRequest request = new FmCategoryRequest();
        return requestFm(request, callback);
    }

    @Override
    public ApiCall collectFm(String channelId, ResultCallback2<Boolean> callback) {
        LogManager.info("KwFmApiImp", "collectFm channelId=" + channelId);
        checkLogin();
        BooleanRequest request = new BooleanRequest();
        // The setters chain, each returning the request; start index and count stay 0 for both
        // collect and cancel.
        request.setChannelId(channelId)
                .setOpType(opCollect)
                .setStartIndex(0)
                .setCount(0);
        return requestFm(request, callback);
    }

    @Override
    public ApiCall checkCollectState(String channelId, ResultCallback2<Boolean> callback) {
        LogManager.info("KwFmApiImp", "checkCollectState channelId=" + channelId);
        checkLogin();
        FmStatusRequest request = new FmStatusRequest();
        request.setChannelId(channelId);
        return requestFm(request, callback);
    }

    @Override
    public ApiCall fetchFmPrograms(String channelId, ResultCallback2<FmSchedule> callback) {
        LogManager.info("KwFmApiImp", "getFmProgramList channelId=" + channelId);
        FmTrackRequest request = new FmTrackRequest();
        request.setChannelId(channelId);
        return requestFm(request, callback);
    }

    @Override
    public ApiCall fetchCollectedFm(int page, int count, ResultCallback2<List<FMContent>> callback) {
        LogManager.info("KwFmApiImp", "getFmCollectList page=" + page + ",count=" + count);
        checkLogin();
        FmContentListRequest request = new FmContentListRequest();
        // The request asks for the given page index with count items.
        request.setPageSize(count)
                .setPageIndex(page)
                .setSortType(0);
        return requestFm(request, callback);
    }

    @Override
    public ApiCall fetchLocations(ResultCallback2<List<Location>> callback) {
        LogManager.info("KwFmApiImp", "fetchAllLocation");
        FmLocationRequest request = new FmLocationRequest();
        return requestFm(request, callback);
    }

    @Override
    public ApiCall fetchFmByCategory(long categoryId, ResultCallback2<List<FMContent>> callback) {
        LogManager.info("KwFmApiImp", "fetchFmByCateGory categoryId=" + categoryId);
        FmByCategoryRequest request = new FmByCategoryRequest();
        // The category id is passed through unchecked, so any long value, including 0 or a
        // negative one, is sent as is.
        request.setCategoryId(categoryId);
        return requestFm(request, callback);
    }

    @Override
    public ApiCall fetchFmByLocation(long locationId, ResultCallback2<List<FMContent>> callback) {
        LogManager.info("KwFmApiImp", "fetchFmByLocation locationId=" + locationId);
        FmByLocationRequest request = new FmByLocationRequest();
        request.setLocationId(locationId);
        return requestFm(request, callback);
    }

    @Override
    public ApiCall cancelCollectFm(String channelId, ResultCallback2<Boolean> callback) {
        LogManager.info("KwFmApiImp", "cancelCollectFm channelId=" + channelId);
        checkLogin();
        BooleanRequest request = new BooleanRequest();
        request.setChannelId(channelId)
                .setOpType(opCancel)
                .setStartIndex(0)
                .setCount(0);
        return requestFm(request, callback);
    }
}
