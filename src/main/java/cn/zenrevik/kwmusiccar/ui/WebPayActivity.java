/*
 * Hosts a web payment page on top of a shared web-pay base activity and adapts it to the in-car
 * screen. onCreate hides the back icon, applies immersive and fullscreen window modes, releases
 * the user session, registers text and dismiss event listeners and sets this activity as the
 * JavaScript callback; onDestroy undoes the callback and the listeners. Back requests from page
 * scripts and from the optional show_time timer both pass through goBackOrFinish to handleBack,
 * which steps back in web history or closes the activity. Most methods first test a switch bit and
 * may hand the call to SwordProxy instead of running their body.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.WindowCompat;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import app.listener.DismissListener;
import app.listener.TextListener;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import app.message.MessageManager;
import event.EventType;

public class WebPayActivity extends cn.zenrevik.unkeep.vip.web.WebPayActivity {
    /**
     * On a SHOW_TEXT event, releases the user session and then shows the event text in a message
     * dialog on this activity.
     */
    TextListener textListener = new TextListener() {
        @Override
        public void onText(String text) {
            // Hotfix switch: a patched implementation may take over this call
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[594] >> 2) & 1) > 0 && SwordProxy.proxyOneArg(text, this, 4755).isSupported) {
                return;
            }
            UserInfoHelper.releaseSession();
            DialogUtils.showMessage(WebPayActivity.this, text);
        }
    };
    /**
     * On a DISMISS event, shows the payment-finished dialog; it is registered in onCreate and
     * removed in onDestroy.
     */
    DismissListener dismissListener = new DismissListener() {
        @Override
        public void onDismiss() {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[595] >> 0) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4761).isSupported) {
                return;
            }
            DialogUtils.showPayFinished(WebPayActivity.this);
        }
    };

    private void setFullscreen(boolean fullscreen) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[601] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(fullscreen, this, 4815).isSupported) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN
        if (fullscreen) {
            attributes.flags |= 1024;
        } else {
            attributes.flags &= ~1024;
        }
        // The changed flag is applied only when setAttributes hands the attributes back to the
        // window.
        window.setAttributes(attributes);
    }

    public void handleBack() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[600] >> 5) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4806).isSupported) {
            return;
        }
        LogManager.info("WebPayActivity", "back");
        WebView webView = this.webView;
        // With page history, back moves one page; only a null WebView or the first page closes the
        // activity.
        if (webView != null && webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onJsMessage(JSONObject json) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[604] >> 1) & 1) > 0 && SwordProxy.proxyOneArg(json, this, 4834).isSupported) {
            return;
        }
        LogManager.info("WebPayActivity", "callback json:" + json);
        // Only the control_back action is acted on; any other or missing action is just logged.
        if ("control_back".equals(json.optString("action"))) {
            goBackOrFinish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[598] >> 6) & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 4791).isSupported) {
            return;
        }
        super.onCreate(bundle);
        View backView = findViewById(R.id.iv_back);
        if (backView != null) {
            // 8 is View.GONE, so the inherited back icon takes no space in the layout.
            backView.setVisibility(8);
        }
        WindowCompat.enableImmersiveMode(this);
        int i = 0;
        try {
            // A missing extras bundle, a missing key or a non-Integer value throws here and leaves
            // i at 0, so no timer is posted.
            i = ((Integer)getIntent().getExtras().get("show_time")).intValue();
        } catch (Exception e) {
        }
        // Close the page automatically after "show_time" seconds, capped at 180
        int min = Math.min(i, 180);
        // Example: show_time 300 gives min 180 and a delay of 180000 ms; 0 or negative values post
        // nothing.
        if (min > 0) {
            MessageManager.getInstance().postDelayed((min * 1000), new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    byte[] switches = SwordSwitches.switches1;
                    // Closes unless the bit is set and the proxy reports the call handled, the
                    // inverse of the early-return guards elsewhere.
                    if (switches == null || (((switches[593] >> 7) & 1) <= 0) || !SwordProxy.proxyOneArg(null, this, 4752).isSupported) {
                        // Because this goes through handleBack, a page with history only steps
                        // back one page instead of closing.
                        WebPayActivity.this.goBackOrFinish();
                    }
                }
            });
        }
        // ScreenUtils decides whether the window gains or drops the fullscreen flag.
        setFullscreen(ScreenUtils.isFullScreen());
        MessageManager.getInstance().register(EventType.SHOW_TEXT, this.textListener);
        MessageManager.getInstance().register(EventType.DISMISS, this.dismissListener);
        UserInfoHelper.releaseSession();
        // Passes this activity as the JavaScript callback, whose onJsMessage handles page actions.
        setJsCallback(this);
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[603] >> 4) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4829).isSupported) {
            return;
        }
        // The JavaScript callback is cleared first, before the base class teardown runs.
        setJsCallback(null);
        super.onDestroy();
        // Pairs with the registrations in onCreate, so the message manager keeps no listener that
        // refers to the destroyed activity.
        MessageManager.getInstance().unregister(EventType.SHOW_TEXT, this.textListener);
        MessageManager.getInstance().unregister(EventType.DISMISS, this.dismissListener);
        InputMethodLeakFixer.fixInputMethodLeak(this);
    }

    /**
     * Apart from the switch guard, the start, resume and stop callbacks only defer to the base
     * class.
     */
    @Override
    public void onResume() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[602] >> 7) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4824).isSupported) {
            return;
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[602] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4820).isSupported) {
            return;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[603] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4828).isSupported) {
            return;
        }
        super.onStop();
    }

    @Override
    public void goBackOrFinish() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[600] >> 3) & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4804).isSupported) {
            return;
        }
        handleBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_pay;
    }
}
