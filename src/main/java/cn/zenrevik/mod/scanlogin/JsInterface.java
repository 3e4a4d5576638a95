/*
 * Passes a JSON string sent from a web page's JavaScript to a new LoginResultHandler, built over a
 * fresh AppSettings at LEVEL_HIRES, which parses it as a login response; a supported SwordProxy
 * call skips this.
 */
package cn.zenrevik.mod.scanlogin;

import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.unkeep.mod.userinfo.LoginResultHandler;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class JsInterface {

    @JavascriptInterface
    public void jsCallNative(String json) {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[681] >> 5 & 1) <= 0 || !SwordProxy.proxyOneArg(json, this, 5454).isSupported)) {
            AppSettings userInfo = new AppSettings();
            new LoginResultHandler(userInfo, AppSettings.LEVEL_HIRES).parseLoginResponse(json);
        }
    }
}
