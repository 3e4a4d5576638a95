/*
 * Drives the home recommendation screen: it requests recommended song lists and spectrum ad
 * configs, plays the songs of a chosen billboard or song list, fetches a popup ad and a cover
 * image, and picks the daily recommendation that matches the current time period. Network results
 * arrive through callbacks and reach the view only while getView() is non-null. The period field
 * is shared by loadPersonRec and onPersonRecLoaded, so the banner list is refetched only when the
 * time period changes. Once registered, a minute-tick broadcast receiver repeats that check. Each
 * non-empty method first consults a switch array and a proxy that may take over the call.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccar.util.TimePeriod;
import cn.zenrevik.mvp.presenter.RequestListPresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import app.ad.AdApi;
import app.model2.ConfigInfo;
import app.model.TextRecord;
import app.message.MessageManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.model.DailyRecommendInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐的Presenter
 */
class HomeRecommendPresenter extends RequestListPresenter<HomeRecommendView> {

    /**
     * Last time period for which the banner list was requested. UNKNOWN forces the next
     * loadPersonRec to fetch, and onPersonRecLoaded resets the field to UNKNOWN on failure so that
     * a later tick retries.
     */
    private TimePeriod period = TimePeriod.UNKNOWN;
    /**
     * Set by registerTimeChangeReceiver. Null means nothing is registered, which lets
     * unregisterTimeChangeReceiver return early.
     */
    private TimeTickReceiver timeTickReceiver;
    private static final String TAG = "HomeRecommendPresenter";

    /**
     * 个性化推荐
     */
    public void loadPersonRec() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the switch bit is set and the proxy reports support, the proxy has handled the call
        // and the rest of the body is skipped; the same guard opens the other methods and
        // callbacks.
        if (switches1 != null && (switches1[441] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3530).isSupported) return;
        // 获取当前时间
        TimePeriod timePeriod = TimePeriod.fromCalendar(Calendar.getInstance());
        //  时间没有变化直接返回
        if (timePeriod == period) {
            // The period is unchanged since the last request, so nothing is refetched; minute
            // ticks within one period therefore cost only this comparison.
            return;
        }

        // View未初始化
        if (getView() == null) {
            // Returning before period is updated keeps the old value, so the first call after the
            // view attaches still fetches.
            return;
        }
        LogManager.info(TAG, " loadPersonRec " + timePeriod);

        // The period is stored before the asynchronous fetch completes, so ticks that arrive while
        // the request for this period is in flight do not start a second request.
        period = timePeriod;
        // The callback receives the local timePeriod, not the field, so the result is matched
        // against the period that was current when the request was made.
        KwApiV2.fetchBannerList(result -> onPersonRecLoaded(timePeriod, result));
    }

    /**
     * 默认的推荐内容
     */
    private DailyRecommendInfo createDefaultRecommend() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[444] >> 2 & 1) > 0) {
            SwordProxyResult patchResult = SwordProxy.proxyOneArg(null, this, 3555);
            if (patchResult.isSupported) {
                return (DailyRecommendInfo) patchResult.result;
            }
        }
        DailyRecommendInfo defRecInfo = new DailyRecommendInfo();
        defRecInfo.setMainTitle("今日为你推荐");
        // The subtitle is today's month and day, for example 03/07, formatted with the China
        // locale.
        defRecInfo.setSubTitle(new SimpleDateFormat("MM/dd", Locale.CHINA).format(new Date()));
        return defRecInfo;
    }

    /**
     * 根据当前时间，在配置的数据中获取当前配置
     */
    @NonNull
    public DailyRecommendInfo findRecommendByPeriod(TimePeriod type, List<DailyRecommendInfo> recommendList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[442] >> 6 & 1) > 0) {
            SwordProxyResult patchResult = SwordProxy.proxyMoreArgs(new Object[]{type, recommendList}, this, 3543);
            if (patchResult.isSupported) {
                return (DailyRecommendInfo) patchResult.result;
            }
        }
        // The first entry whose type equals the period's type wins, and later duplicates are
        // ignored. A null list or no match falls through to the default, so the result is never
        // null, as @NonNull promises.
        if (recommendList != null) {
            for (DailyRecommendInfo dailyRecInfo : recommendList) {
                if (dailyRecInfo.getType() == type.getType()) {
                    return dailyRecInfo;
                }
            }
        }
        LogManager.debug(TAG, "loadPersonRec type error!!!");
        return createDefaultRecommend();
    }

    public void loadHomeData() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[424] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3399).isSupported) return;
        // Marks the list request as started in the base presenter. The song-list callback ends it
        // either by showing the lists or by calling notifyLoadError with the result code.
        super.onRequestStart();
        KwApiV2.fetchSongListRecommend(new ResultCallback<KwList<SongListInfo>>() {
            @Override
            public void onResult(ApiResult<KwList<SongListInfo>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[407] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3258).isSupported) return;
                if (result.isOk()) {
                    showSongLists(result.getData());
                } else {
                    HomeRecommendPresenter.super.notifyLoadError(result.getCode());
                }
            }
        });

        // The spectrum ad config is requested alongside the song lists, and its outcome does not
        // affect the list loading state.
        AdApi.loadSpectrumConfig(new ResultCallback<List<ConfigInfo>>() {
            @Override
            public void onResult(ApiResult<List<ConfigInfo>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[409] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3278).isSupported) return;
                // Only a successful, non-empty result replaces the shared
                // FreeModeManager.freeModeAds, so a failed or empty response keeps the previous
                // ads.
                if (result != null && result.isOk() && result.getData() != null && result.getData().size() > 0) {
                    FreeModeManager.freeModeAds = result.getData();
                }
            }
        });
    }



    /**
     * 直接加载Recommend子Item的歌曲
     */
    public void loadItemSongs(BaseQukuItem baseQukuItem, int pageIndex, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[425] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{baseQukuItem, pageIndex, sourceType}, this, 3407).isSupported) return;
        // Billboards and song lists use different endpoints, and both ask for offset 0 with 30
        // items. Any other item type is ignored, and no request is made.
        if (baseQukuItem instanceof BillboardInfo) {
            KwApiV2.fetchBillboardMusics((BillboardInfo) baseQukuItem, 0, 30, new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> result) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[408] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3271).isSupported) return;
                    if (result.isOk()) {
                        showMusicList(result.getData(), baseQukuItem, sourceType);
                    } else {
                        HomeRecommendPresenter.super.notifyLoadError(result.getCode());
                    }
                }
            });

        } else if (baseQukuItem instanceof SongListInfo) {
            KwApiV2.fetchMusicsByType(baseQukuItem.getId(), 0, 30, FetchSongLitMusicType.NotFilter, new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> result) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[409] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3275).isSupported) return;
                    if (result.isOk()) {
                        showMusicList(result.getData(), baseQukuItem, sourceType);
                    } else {
                        HomeRecommendPresenter.super.notifyLoadError(result.getCode());
                    }
                }
            });
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// 商业化相关的操作     /////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void onPopupAdLoaded(ApiResult<TextRecord> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[447] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3578).isSupported) return;
        // A failure is only logged and the view gets nothing, so no popup appears.
        if (result.isOk()) {
            LogManager.info(TAG, " fetchPopupAdInfo success");
            if (getView() != null) {
                getView().showHomePopupAd(result.getData());
            }
        } else {
            LogManager.info(TAG, " fetchPopupAdInfo failed error:" + result.getMessage());
        }
    }

    public void loadPopupAd(AdType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[438] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(type, this, 3511).isSupported) return;
        // The result goes to onPopupAdLoaded, which shows it only if a view is still attached when
        // the response arrives.
        AdApi.loadPopup(type.getValue(), result -> onPopupAdLoaded(result));
    }

    public void onAdTypeChanged(AdType type) {
        // 什么都不做
    }

    private void onPersonRecLoaded(TimePeriod timePeriod, ApiResult<List<DailyRecommendInfo>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[445] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{timePeriod, result}, this, 3564).isSupported) return;
        // On success the data is matched to the requested period. On failure, period is reset to
        // UNKNOWN so the next loadPersonRec retries, and the default recommendation is shown
        // meanwhile.
        if (result.isOk()) {
            if (getView() != null) {
                // If the list lacks this period, findRecommendByPeriod returns the default, so the
                // view always receives a value.
                DailyRecommendInfo dailyRecInfo = findRecommendByPeriod(timePeriod, result.getData());
                getView().showPersonalRecommend(dailyRecInfo);
            }
        } else {
            period = TimePeriod.UNKNOWN;
            if (getView() != null) {
                getView().showPersonalRecommend(createDefaultRecommend());
            }
        }
    }

    /**
     * 异步加载首页推荐图片
     */
    public void loadRecommendImageAsync() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[437] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3504).isSupported) return;
        if (getView() == null) {
            return;
        }
        // The HTTP request in loadRecommendImage blocks, so it runs on the network pool. Parsing
        // and the view update are then posted through MessageManager.
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> loadRecommendImage());
    }

    private void loadRecommendImage() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[450] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3605).isSupported) return;
        final String url = "http://api.carmusic.example/api/bd/car/gxh_config";
        // This may be null, and handle() copes with that by logging the response and passing an
        // empty cover URL.
        final String response = new HttpSession().getString(url, "UTF-8");
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {

            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[410] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3281).isSupported) return;
                // Starts empty so the view is still updated, with an empty URL, when the response
                // is null, has a code other than 200, lacks data, or fails to parse.
                String imgUrl = "";
                try {
                    if (response != null) {
                        JSONObject responseJson = new JSONObject(response);
                        long curTime = responseJson.optLong("curTime");
                        // Only a code of 200 inside the JSON body counts as success; the img field
                        // of the data object then becomes the cover URL.
                        if (responseJson.optInt("code") == 200) {
                            JSONObject data = responseJson.optJSONObject("data");
                            if (data != null) {
                                imgUrl = data.optString("img");
                                String title = data.optString("title");
                            }
                        } else {
                            LogManager.info(TAG, " loadRecommendImage json:" + response);
                        }
                    } else {
                        LogManager.info(TAG, " loadRecommendImage result:" + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This sits in finally so updateRecommendCover runs on every path, including a
                    // JSONException.
                    if (getView() != null) {
                        getView().updateRecommendCover(imgUrl);
                    }
                }
            }
        });
    }

    private void showSongLists(KwList<SongListInfo> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[426] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 3416).isSupported) return;
        // The result counts as empty only when total is 0 and the list is null or empty, and it is
        // reported as load error code 3 instead of an empty screen. A zero total that still
        // carries items is shown.
        if (result.getTotal() == 0 && (result.getList() == null || result.getList().size() == 0)) {
            notifyLoadError(3);
        } else {
            if (getView() != null) {
                getView().showSongLists(result);
            }
        }
    }

    private void showMusicList(KwList<Music> data, BaseQukuItem baseQukuItem, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[430] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{data, baseQukuItem, sourceType}, this, 3443).isSupported) return;
        // A total of 0 stops here without telling the view or reporting an error, so nothing
        // plays.
        if (data.getTotal() == 0) {
            return;
        }
        if (getView() != null) {
            // 音乐项
            if (sourceType != null) {
                // Each music is tagged with the source type before playback; a null sourceType
                // skips the tagging but playback still happens.
                MusicActionHelper.applySourceType(data.getList(), sourceType, true);
            }
            getView().playMusicList(data.getList(), baseQukuItem);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// 时间变化广播   /////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 注册时间改变广播
     */
    public void registerTimeChangeReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[439] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(context, this, 3516).isSupported) return;
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK is broadcast once a minute and is only delivered to receivers
        // registered in code, as here.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        LogManager.info(TAG, " registerTimeChangeReceiver ");
        // Each call creates a new receiver and overwrites the field, so calls should be paired
        // with unregisterTimeChangeReceiver on the same context.
        context.registerReceiver(timeTickReceiver, intentFilter);
    }

    public void unregisterTimeChangeReceiver(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[440] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(context, this, 3522).isSupported) return;
        if (timeTickReceiver == null) {
            return;
        }
        // Exceptions from unregistering, such as for a receiver not registered with this context,
        // are swallowed. The field is cleared only after a successful unregister.
        try {
            LogManager.info(TAG, " unregisterTimeChangeReceiver ");
            context.unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        } catch (Exception e) {
        }
    }

    /**
     * It is an inner class so that onReceive can call the enclosing presenter's loadPersonRec, and
     * it keeps that presenter referenced while registered.
     */
    public class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[409] >> 1 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{context, intent}, this, 3274).isSupported) return;
            // Each tick calls loadPersonRec, which returns at once unless TimePeriod.fromCalendar
            // now yields a period different from the stored one.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                //  每1分钟变化一次
                loadPersonRec();
            }
        }
    }
}
