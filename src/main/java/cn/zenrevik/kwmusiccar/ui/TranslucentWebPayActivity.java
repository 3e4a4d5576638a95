/*
 * Web pay screen with a no-background layout that reacts to messages from its page script and can
 * close itself after a timeout. onCreate matches full screen to ScreenUtils, registers the login
 * and VIP listeners with MessageManager, reads show_time and pay_vip_type from the intent, and
 * schedules timeoutCallback when show_time is positive. onJsMessage dispatches on the message
 * action to update FreeModeManager state. goBackOrFinish closes the screen, marks it finished and,
 * for super_vip with a timeout, resumes playback. onDestroy removes the registrations and cancels
 * any pending timeout.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.ad.AdApi;
import app.core.ServiceLocator;
import app.listener.DismissListener;
import app.listener.TextListener;
import app.model.IndexHolder;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.commercialization.FreeModeView;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.unkeep.vip.web.WebPayActivity;
import event.EventType;
import app.message.MessageManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

public class TranslucentWebPayActivity extends WebPayActivity {
    /**
     * Seconds before the screen closes itself, taken from the show_time extra and capped at 180; 0
     * or less means no timeout.
     */
    private int showTime = 0;
    /**
     * Set by goBackOrFinish, so a timeout that fires afterwards does not close the screen a second
     * time.
     */
    private boolean finished = false;
    private String payVipType;


    /**
     * Posted showTime seconds after onCreate and cancelled in onDestroy; it does nothing once
     * finished is true.
     */
    private MessageManager.DelayedMessageTask timeoutCallback = new MessageManager.DelayedMessageTask() {
        @Override
        public void handle() {
            byte[] switches1 = SwordSwitches.switches1;
            if ((switches1 != null && (switches1[563] >> 6 & 1) > 0) &&
                    SwordProxy.proxyOneArg(null, this, 4511).isSupported) {
                return;
            }
            if (!finished) {
                goBackOrFinish();
            }
        }
    };

    /**
     * Registered for LOGIN events: it calls UserInfoHelper.releaseSession, then shows the received
     * text in a message dialog over this screen.
     */
    TextListener loginCallback = new TextListener() {
        @Override
        public void onText(String errormsg) {
            byte[] switches1 = SwordSwitches.switches1;
            if ((switches1 != null && (switches1[564] >> 0 & 1) > 0) &&
                    SwordProxy.proxyOneArg(errormsg, this, 4513).isSupported) {
                return;
            }
            UserInfoHelper.releaseSession();
            DialogUtils.showMessageDialog(TranslucentWebPayActivity.this, errormsg);
        }
    };

    /**
     * Registered for VIP events: it shows the VIP dialog over this screen.
     */
    DismissListener vipCallback = new DismissListener() {
        @Override
        public void onDismiss() {
            byte[] switches1 = SwordSwitches.switches1;
            if ((switches1 != null && (switches1[563] >> 7 & 1) > 0) &&
                    SwordProxy.proxyOneArg(null, this, 4512).isSupported) {
                return;
            }
            DialogUtils.showVipDialog(TranslucentWebPayActivity.this);
        }
    };

    private void setFullscreen(boolean isFullscreen) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[575] >> 3 & 1) > 0) &&
                SwordProxy.proxyOneArg(Boolean.valueOf(isFullscreen), this, 4604).isSupported) {
            return;
        }
        // Only FLAG_FULLSCREEN is set or cleared; the other window flags are kept, and
        // setAttributes applies the change.
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        if (isFullscreen) {
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        window.setAttributes(attr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_pay_nobg;
    }


    @Override
    public void onJsMessage(JSONObject json) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[579] >> 7 & 1) > 0) &&
                SwordProxy.proxyOneArg(json, this, 4640).isSupported) {
            return;
        }
        // optString yields empty strings for missing keys, so an absent or unknown action matches
        // no case and is ignored. The token is read into data for every action.
        final String action = json.optString("action");
        String data = json.optString("token");
        LogManager.info("TranslucentWebPayActivity", " onJsCall action:" + action);
        switch (action) {
            case "free_mode_login":
                // Tells FREE_MODE listeners to refresh, then closes this screen.
                MessageManager.getInstance().send(EventType.FREE_MODE, new MessageManager.MessageTask<FreeModeView>() {
                    @Override
                    public void handle() {
                        byte[] switches1 = SwordSwitches.switches1;
                        if ((switches1 != null && (switches1[564] >> 4 & 1) > 0) &&
                                SwordProxy.proxyOneArg(null, this, 4517).isSupported) {
                            return;
                        }
                        current.onFreeModeRefresh();
                    }
                });
                goBackOrFinish();
                break;
            case "get_free_mode_token":
                // An empty token leaves the stored accessToken unchanged.
                if (StringUtils2.isNotEmpty(data)) {
                    FreeModeManager.accessToken = data;
                }
                break;
            case "exit_free_mode":
                // Unlike get_free_mode_token, this stores the token even when it is empty, then
                // calls AdApi.switchFreeMode with 0 and that token.
                FreeModeManager.accessToken = data;
                AdApi.switchFreeMode(0, data, new ResultCallback<IndexHolder>() {
                    @Override
                    public void onResult(ApiResult<IndexHolder> apiResult) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if ((switches1 != null && (switches1[564] >> 3 & 1) > 0) &&
                                SwordProxy.proxyOneArg(apiResult, this, 4516).isSupported) {
                            return;
                        }
                        // A null result or null data leaves the free-mode state as it is.
                        if (apiResult == null || apiResult.getData() == null) {
                            return;
                        }
                        IndexHolder holder = apiResult.getData();
                        // Index 0 is the only case handled: remaining seconds are cleared, the
                        // state is updated and refreshed, and a toast is shown.
                        if (holder.index == 0) {
                            FreeModeManager.remainingSeconds = 0;
                            FreeModeManager.getInstance().updateFreeModeState();
                            FreeModeManager.getInstance().refresh();
                            ToastUtils.show(getString(R.string.free_mode_close));
                        }
                    }
                });
                break;
            case "open_free_mode":
                // Free-mode info and tokens are fetched only when a token is already stored.
                if (StringUtils2.isNotEmpty(FreeModeManager.accessToken)) {
                    FreeModeManager.getInstance().fetchFreeModeInfo(true);
                    FreeModeManager.getInstance().fetchFreeTokens();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[570] >> 1 & 1) > 0) &&
                SwordProxy.proxyOneArg(savedInstanceState, this, 4562).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        finished = false;
        setFullscreen(ScreenUtils.isFullScreen());
        MessageManager.getInstance().register(EventType.LOGIN, loginCallback);
        MessageManager.getInstance().register(EventType.VIP, vipCallback);
        UserInfoHelper.releaseSession();
        setJsCallback(this);
        try {
            // If reading the extras throws, showTime stays 0 and payVipType null, so no timeout is
            // scheduled.
            showTime = getIntent().getIntExtra("show_time", 0);
            payVipType = getIntent().getStringExtra("pay_vip_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: show_time 300 becomes 180 and the timeout is posted at 180000 ms; show_time 45
        // is posted at 45000 ms.
        showTime = Math.min(showTime, 180);
        LogManager.info("TranslucentWebPayActivity", String.format(" onCreate  showSuperTime:%s payVipType:%s", showTime, payVipType));
        if (showTime > 0) {
            MessageManager.getInstance().postDelayed(showTime * 1000, timeoutCallback);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[578] >> 0 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 4625).isSupported) {
            return;
        }
        // The JS callback is cleared before the superclass teardown, and the listeners are
        // unregistered after it.
        setJsCallback(null);
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.LOGIN, loginCallback);
        MessageManager.getInstance().unregister(EventType.VIP, vipCallback);
        // Cancelling here stops timeoutCallback from calling goBackOrFinish after the activity is
        // destroyed.
        MessageManager.getInstance().cancel(timeoutCallback);
        InputMethodLeakFixer.fixInputMethodLeak(this);
    }

    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[577] >> 2 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 4619).isSupported) {
            return;
        }
        super.onPause();
    }

    @Override
    public void goBackOrFinish() {
        byte[] switches1 = SwordSwitches.switches1;
        if ((switches1 != null && (switches1[573] >> 2 & 1) > 0) &&
                SwordProxy.proxyOneArg(null, this, 4587).isSupported) {
            return;
        }
        finish();
        // Set right after finish(), so a timeout that fires later skips its own call.
        finished = true;
        // Playback resumes only when a timeout was set and payVipType is exactly "super_vip"; a
        // null type never matches.
        if (showTime > 0 && "super_vip".equals(payVipType)) {
            ServiceLocator.getPlayController().continuePlay();
        }
    }
}
