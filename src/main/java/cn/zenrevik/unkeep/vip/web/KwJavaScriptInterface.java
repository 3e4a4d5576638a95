/*
 * Bridge object that a web page inside a WebPayView calls through methods annotated
 * @JavascriptInterface, and through which native code calls back into the page. Calls from the
 * page either answer directly or forward to the window held in webWindow. get_dev_info answers
 * with a JSON string of device, account and network fields. The forwarded calls hide the view on
 * an error page, mark a reload on resume, or pass a command to handleJsAction. Replies to the page
 * go through nativeCallJavascript, which loads a javascript: URL in the window's web view, so a
 * reply is dropped while webWindow or its web view is null.
 */
package cn.zenrevik.unkeep.vip.web;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class KwJavaScriptInterface {

    @SuppressWarnings("unused")
    private static final String TAG = "KwJavaScriptInterface";

    /**
     * Window that receives forwarded page calls and whose web view runs replies. It is set by the
     * one-argument constructor or by setWebWindow, and each use checks it for null.
     */
    protected WebPayView webWindow = null;
    public String key = "";
    public boolean mIsNew = true;

    public int state = 0;
    public boolean replay = false;
    public boolean repase = true;
    public String ringplaystate = "";
    public String ringwebplayerid = "";
    public static boolean dralogishow = true;
    private boolean isVipPayFinished = false;

    /**
     * Loaded as a URL, this script passes the inner HTML of the page's first h1 element to
     * webSource through the bridge registered as window.KuwoInterface. It swallows any script
     * error, for example when the page has no h1.
     */
    public final static String httpStatusCodeJS = "javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}";

    static String provider = "";

    public KwJavaScriptInterface() {
    }

    public KwJavaScriptInterface(WebPayView window) {
        webWindow = window;
    }

    public WebPayView getWebWindow() {
        return webWindow;
    }

    public void setWebWindow(WebPayView webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Builds a flat JSON object of string values describing the device, the app build, the current
     * and temporary accounts, the login type and the network; several fields are fixed flags. A
     * HashMap backs it, so key order in the output is not fixed, and any failure while serialising
     * yields {}.
     */
    @JavascriptInterface
    public String get_dev_info() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dev_id", DeviceUtils.getDeviceKey());
        map.put("version", DeviceUtils.appVersion);
        map.put("version_name", DeviceUtils.versionName);
        map.put("source", DeviceUtils.installFileName);
        map.put("packageName", DeviceUtils.getPackageName());
        map.put("packageSign", DeviceUtils.getSignatureSha1());

        map.put("dev_name", android.os.Build.MODEL);
        map.put("batch_pay", "1");
        map.put("isarearadio", "1");
        map.put("supportConfmgr", "1");
        if (AppInfo.isModeOne()) {
            map.put("no_back", "1");
        }

        map.put("sys_version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        map.put("device_uid", DeviceUtils.getAppUid());
        map.put("total_mem", "" + DeviceUtils.totalMemory);
        map.put("cache_enabled", "false");
        AppSettings curInfo = UserInfoProvider.getUserInfoStore().getUserInfo();
        String uname = curInfo.getCover();
        // The name is blanked when it is empty or when the store's login state is LEVEL_UNKNOWN.
        // Double quotes then get a backslash in front, so a"b becomes a\"b before JSONObject
        // serialises it.
        if (TextUtils.isEmpty(uname) || UserInfoProvider.getUserInfoStore().getLoginState() == AppSettings.LEVEL_UNKNOWN) {
            uname = "";
        }
        uname = uname.replace("\"", "\\\"");
        map.put("uname", uname);

        map.put("uid", curInfo.getTotal() + "");

        map.put("isAllowContacts", "0");
        // Without a temporary pay user the page gets temporary_uid -1 and an empty temporary_sid.
        int total = -1;
        String sid = "";
        AppSettings tmPayUser = TempPayHelper.getTempPayUser();
        if (tmPayUser != null) {
            total = tmPayUser.getTotal();
            sid = tmPayUser.getDisplayName();
        }
        map.put("temporary_uid", "" + total);
        map.put("temporary_sid", sid);

        String logintype_show = "unknown";
        String logintype = "3";

        map.put("sid", curInfo.getDisplayName());
        // Login type comes from matching the account's name against the AppSettings TYPE
        // constants. TYPE_ALBUM gives logintype 1 with show kw; TYPE_ARTIST gives qq,
        // TYPE_PLAYLIST gives sina and any other name gives unknown, all three with logintype 3. A
        // null name gives logintype 0 with an empty show value.
        if (curInfo.getName() != null) {
            if (curInfo.getName().equals(AppSettings.TYPE_ALBUM)) {
                logintype_show = "kw";
                logintype = "1";
            } else if (curInfo.getName().equals(AppSettings.TYPE_ARTIST)) {
                logintype_show = "qq";
                logintype = "3";
            } else if (curInfo.getName().equals(AppSettings.TYPE_PLAYLIST)) {
                logintype_show = "sina";
                logintype = "3";
            } else {
                logintype_show = "unknown";
                logintype = "3";
            }
        } else {
            logintype_show = "";
            logintype = "0";
        }
        map.put("logintype", logintype);
        map.put("logintype_show", logintype_show);

        // 0 means no connection, 1 connected but not on Wi-Fi, and 2 on Wi-Fi.
        int netstatus = 0;
        if (NetworkStateUtil.isConnected()) {
            netstatus = NetworkStateUtil.isWifi() ? 2 : 1;
        }
        map.put("netstatus", netstatus + "");

        map.put("isnewuser", "1");

        map.put("hasclosebutton", "1");

        map.put("jumpSetAualityView", "1");

        String vinCode = DeviceUtils.getVinCode();
        // An empty VIN code is sent as UNKNOWN.
        if (TextUtils.isEmpty(vinCode)) {
            vinCode = "UNKNOWN";
        }
        map.put("vinCode", vinCode);

        map.put("skinType", DeviceUtils.invalidValue + "");

        try {
            return new JSONObject(map).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * @param content
     * @brief 接收网页传入的参数
     */
    @JavascriptInterface
    public void jsCallNative(String content) {
        LogFacade.info(TAG, "jsCallNative: " + content);
    }

    /**
     * @param content
     * @brief 接收网页标题参数
     */
    @JavascriptInterface
    public void set_title(String content) {
        LogFacade.info(TAG, "set_title: " + content);
    }

    /**
     * @param javaScriptKey
     * @param result
     * @brief 调用网页js返回结果
     */
    public void nativeCallJavascript(String javaScriptKey, String result) {
        // Only a non-empty dotted identifier path, as isFunctionName accepts, is used as the
        // function name; anything else sends nothing.
        if (TextUtils.isEmpty(javaScriptKey) || !isFunctionName(javaScriptKey)) {
            return;
        }

        try {
            StringBuilder javaScriptBuilder = new StringBuilder();
            //拼接要运行的js代码
            javaScriptBuilder.append("javascript:");
            javaScriptBuilder.append(javaScriptKey);
            // A null result calls the function with no argument, and an empty one passes ''. Any
            // other value is wrapped in single quotes after each single quote inside it is
            // replaced by &#39;, so key cb and result it's give javascript:cb('it&#39;s').
            if (result == null) {
                javaScriptBuilder.append("()");
            } else {
                if ("".equals(result)) {
                    javaScriptBuilder.append("('')");
                } else {
                    result = result.replaceAll("'", "&#39;");

                    javaScriptBuilder.append("('");
                    javaScriptBuilder.append(result);
                    javaScriptBuilder.append("')");
                }
            }

            final String js = javaScriptBuilder.toString();
            // 运行js代码
            if (webWindow != null && webWindow.getWebView() != null) {
                // Exceptions from building or loading the URL are caught and printed, not passed
                // to the caller.
                webWindow.getWebView().loadUrl(js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts JavaScript identifiers made of letters, digits, underscore and $, not starting with
     * a digit, optionally joined by dots. So window.app.cb passes, while cb(), 1cb and a.b. fail.
     */
    private static boolean isFunctionName(String name) {
        return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * @param webSource
     * @brief 获取网页来源参数
     */
    @JavascriptInterface
    public void webSource(String webSource) {
        LogFacade.info(TAG, "webSource: " + webSource);
        // Reacts to the heading text sent by httpStatusCodeJS. The view is hidden for text
        // starting with HTTP Status, a number, a space and a dash (such as HTTP Status 404 - Not
        // Found), or for exactly Service Temporarily Unavailable. matches compares the whole
        // string, so other headings are only logged.
        if (TextUtils.isEmpty(webSource)) {
            return;
        }
        try {
            if (webSource.matches("HTTP Status \\d+ -[\\s\\S]*")) {
                if (webWindow != null) {
                    webWindow.onHideWebView();
                }
            } else if (webSource.matches("Service Temporarily Unavailable")) {
                if (webWindow != null) {
                    webWindow.onHideWebView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记窗口恢复时重新加载
     */
    @JavascriptInterface
    public void set_resume_reload() {
        LogFacade.info(TAG, "set_resume_reload: ");
        if (webWindow != null) {
            // Only sets the window's flag to true; nothing in this class clears it.
            webWindow.setResumeReload(true);
        }
    }

    /**
     * @brief 将网页命令交给窗口处理
     * @param command
     */
    @JavascriptInterface
    public void web_command(String command) {
        LogFacade.info(TAG, "web_command:" + command);
        if (webWindow != null) {
            // The raw command string reaches the window unparsed.
            webWindow.handleJsAction(command);
        }
    }

    /**
     * Resets mIsNew and repase to true. The subclass overrides this to unregister its listeners
     * first.
     */
    public void Releace() {
        mIsNew = true;
        repase = true;
    }

    public boolean isVipPayFinished() {
        return isVipPayFinished;
    }

    public void setVipPayFinished(boolean isVipPayFinished) {
        this.isVipPayFinished = isVipPayFinished;
    }

}
