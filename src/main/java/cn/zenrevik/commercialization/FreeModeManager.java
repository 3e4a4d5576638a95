/*
 * Keeps free-mode state in static fields and refreshes it from three AdApi queries: remaining
 * time, free token count and token status. The first two callbacks store their value and call
 * updateFreeModeState. That method derives freeModeType from the pay switch, the token refresh
 * result and remainingSeconds, then sends FREE_MODE_CHANGED to FreeModeView listeners. The
 * singleton is built when the class loads and registers a TIME_TICK listener that repeats the
 * queries while the type is not HIDDEN. applyConfig sets the type first, copies the display
 * settings and, if the type is not hidden, starts the queries and registers the time receiver.
 */
package cn.zenrevik.commercialization;

import android.content.Context;

import app.ad.AdApi;
import app.model.IntValue;
import app.model.TextRecord;
import app.model.TimedCount;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.TimeReceiverUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import app.model2.ConfigInfo;
import event.EventType;
import app.model.FreeModeConfig;
import app.listener.TickListener;
import app.message.MessageManager;

import java.util.List;

public class FreeModeManager {
    /**
     * Starts HIDDEN, so ticks do nothing until applyConfig or a query callback computes another
     * type.
     */
    public static FreeModeType freeModeType = FreeModeType.HIDDEN;
    /**
     * Seconds until free mode ends; 0 when not logged in or no end time is known.
     */
    public static long remainingSeconds = 0;
    /**
     * Replaced by the server count on each fetchFreeTokens response.
     */
    public static int freeTokenCount = 10;

    /**
     * These four values are copied from FreeModeConfig by applyConfig and are not read elsewhere
     * in this class.
     */
    public static int freeModeUiStyle = 0;
    public static int tipsDelaySeconds = 0;
    public static int tipsShowSeconds = 0;
    public static int maxTipsShowCount = 0;

    public static List<ConfigInfo> freeModeAds;

    public static String accessToken = "";

    /**
     * Eager creation means the tick listener is registered as soon as the class is first used.
     */
    private static FreeModeManager instance = new FreeModeManager();

    public static FreeModeManager getInstance() {
        return instance;
    }

    private FreeModeManager() {
        MessageManager.getInstance().register(EventType.TIME_TICK, new TickListener() {
            @Override
            public void onTick() {
                // On each tick while visible, token status is polled only when an access token is
                // held.
                if (freeModeType != FreeModeType.HIDDEN) {
                    if (StringUtils2.isNotEmpty(accessToken)) {
                        getInstance().fetchTokenStatus();
                    }
                    getInstance().refresh();
                    getInstance().fetchFreeTokens();
                }
            }
        });
    }

    /**
     * 获取免费模式显示信息
     */
    public void refresh() {
        fetchFreeModeInfo(false);
    }

    /**
     * 获取免费模式信息（剩余时间等）
     */
    public void fetchFreeModeInfo(final boolean showTip) {
        if (UserInfoHelper.isAccountValid()) {
            AdApi.loadSurplusTime(new ResultCallback<TimedCount>() {
                @Override
                public void onResult(ApiResult<TimedCount> result) {
                    if (result != null && result.getData() != null) {
                        long timestamp = result.getData().timestamp;
                        // The timestamp is an end time in epoch milliseconds. An end 90,000 ms
                        // from now gives 90 seconds; a zero or negative timestamp gives 0. An end
                        // already past gives a negative value, which updateFreeModeState treats as
                        // CLOSE.
                        remainingSeconds = timestamp > 0 ? (timestamp - System.currentTimeMillis()) / 1000 : 0;
                        updateFreeModeState();

                        // The minute count is seconds / 60 + 1. For example, 90 s shows 2 and 120
                        // s shows 3.
                        if (showTip && remainingSeconds > 0) {
                            ToastUtils.show(String.format(KwApp.getInstance().getResources()
                                    .getString(R.string.tips_free_mode_success), ("" + (remainingSeconds / 60 + 1))));
                        }
                    }
                }
            });
        } else {
            // A logged-out user is treated as having no time left.
            LogManager.info("AdUtils", " fetchFreeModeInfo not login");
            remainingSeconds = 0;
            updateFreeModeState();
        }
    }

    /**
     * 获取免费模式Token
     */
    public void fetchFreeTokens() {
        // Unlike fetchFreeModeInfo, this runs without a login check.
        AdApi.loadLastCount(new ResultCallback<TimedCount>() {
            @Override
            public void onResult(ApiResult<TimedCount> result) {
                if (result != null && result.getData() != null) {
                    freeTokenCount = result.getData().count;
                    updateFreeModeState();
                }
            }
        });
    }

    /**
     * 查询用户Token状态
     */
    public void fetchTokenStatus() {
        // Status is only queried for a user without a valid account; a logged-in user just gets a
        // log line.
        if (!UserInfoHelper.isAccountValid()) {
            AdApi.loadTokenStatus(new ResultCallback<IntValue>() {
                @Override
                public void onResult(ApiResult<IntValue> result) {
                    if (result != null && result.getData() != null) {
                        int value = result.getData().value;
                        // Login is checked again when the response arrives, so a login during the
                        // request suppresses the refresh event.
                        if (value == 4 && !UserInfoHelper.isAccountValid()) {
                            MessageManager.getInstance().send(EventType.FREE_MODE_CHANGED, new MessageManager.MessageTask<FreeModeView>() {
                                @Override
                                public void handle() {
                                    current.onFreeModeRefresh();
                                }
                            });
                        }
                    }
                }
            });
        } else {
            LogManager.info("AdUtils", " fetchFreeModeTokenStatus already login ");
        }
    }

    /**
     * 根据当前状态更新免费模式类型并通知观察者
     */
    public void updateFreeModeState() {
        boolean payIsOpen = PaySwitchUtil.getInstance().isPayEnabled();
        // OPEN or CLOSE only when payment is enabled and refreshToken returns false; otherwise the
        // mode is hidden.
        if (payIsOpen && !UserInfoHelper.refreshToken()) {
            freeModeType = remainingSeconds > 0 ? FreeModeType.OPEN : FreeModeType.CLOSE;
        } else {
            freeModeType = FreeModeType.HIDDEN;
        }

        // Sent on every call, even when the type and seconds are unchanged.
        MessageManager.getInstance().send(EventType.FREE_MODE_CHANGED, new MessageManager.MessageTask<FreeModeView>() {
            @Override
            public void handle() {
                current.onFreeModeTimeUpdate(freeModeType, remainingSeconds);
            }
        });
    }

    /**
     * 应用免费模式配置
     */
    public void applyConfig(FreeModeConfig config) {
        // The state is computed before the config fields are copied, so listeners handling this
        // first event still see the previous display settings.
        updateFreeModeState();

        freeModeUiStyle = config.getBubble();
        tipsDelaySeconds = config.getFreeStart();
        tipsShowSeconds = config.getFreeDuration();
        maxTipsShowCount = config.getFreeMax();

        if (freeModeType != FreeModeType.HIDDEN) {
            getInstance().fetchFreeTokens();
            getInstance().refresh();
            TimeReceiverUtils.registerTimeReceiver(KwApp.getInstance());
        }
    }

    public void showBanner(BannerRecyclerView view, Context context, AdType type, List<TextRecord> list) {

    }

    public void showAd(AdType type, Context context, TextRecord ad) {

    }
}
