/*
 * Builds the request URLs for the ad, free-mode, spectrum-config and ad-log endpoints, plus the
 * query-string pieces they share. Every method first checks its own bit in
 * SwordSwitches.switches1; when that bit is set and SwordProxy reports the call supported, the
 * proxy result is returned instead of running the body. buildParamUrl routes a CgiRequest to the
 * matching per-endpoint builder by class name. All of those builders swap the production host for
 * a test host in a test environment, and all but the spectrum one append buildCommonParams to a
 * configured base URL. appendSignedParams adds a timestamp and a native signature, and
 * buildFreeModeUrl uses it to sign a JSON payload for the free-mode page.
 */
package app.ad.url;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.CarrierUtils;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.WdbParamUtil;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.commercialization.api.params.AdFocusPicParam;
import cn.zenrevik.commercialization.api.params.AdKaipingParam;
import cn.zenrevik.commercialization.api.params.AdPendantParam;
import cn.zenrevik.commercialization.api.params.AdPopupParam;
import cn.zenrevik.commercialization.api.params.AdSearchHistoryParam;
import cn.zenrevik.commercialization.api.params.AdSearchParam;
import cn.zenrevik.commercialization.api.params.FreeModeLastCountParam;
import cn.zenrevik.commercialization.api.params.FreeModeSettingParam;
import cn.zenrevik.commercialization.api.params.FreeModeSurplusTimeParam;
import cn.zenrevik.commercialization.api.params.FreeModeSwitchParam;
import cn.zenrevik.commercialization.api.params.FreeModeTokenStatusParam;
import cn.zenrevik.commercialization.api.params.SpectrumConfigParam;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.player.KwToolJNI;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.base.utils.CopyrightIpChecker;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.log.event.CgiRequest;
import app.model.TextRecord;
import cn.zenrevik.base.config.ConfigStore;

/**
 * Holds no state of its own; every result is assembled at call time from global sources such as
 * AppConfig, UserInfoHelper, ConfigStore and KwApp, so two calls can differ if those change in
 * between.
 */
public class AdUrlUtils {
    /**
     * Returns a fragment that begins with "&", so it is meant to be appended to a query that
     * already has parameters; buildShieldInfoUrl is the caller shown here.
     */
    public static String buildDeviceParams() {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        // If this method's switch bit is set and the proxy supports the call, the proxy result
        // replaces the body; the same guard opens each method below, each with its own bit and id.
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[670] >> 6) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5367);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String city = null;
        String province = null;
        // latitude and longtitude are sent with empty values. removeSpaces strips spaces, for
        // example inside a carrier name, so the fragment adds no literal spaces to the URL.
        return removeSpaces("&province=" + province + "&city=" + city + "&net_type=" + NetworkStateUtil.getNetworkTypeName() + "&latitude=" + "&longtitude=" + "&width=" + AppConfig.screenWidth + "&height=" + AppConfig.screenHeight + "&operator=" + CarrierUtils.getCarrierName(KwApp.getInstance2().getApplicationContext()));
    }
    /**
     * Builds the hide-ad query on the HIDEAD_URL base. addNet has an effect only when addDevice is
     * true, because the device-params call sits inside that branch. With addDevice false, the
     * result is the base followed directly by "&cid=...&isCar=car&apiversion=9".
     */
    public static String buildShieldInfoUrl(boolean addDevice, boolean addNet) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[673] >> 0) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{addDevice, addNet}, null, 5385);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // getTotal() of the current user info is the value sent as loginUid here and in the other
        // builders.
        int loginUid = UserInfoHelper.getUserInfo().getTotal();
        StringBuilder builder = new StringBuilder();
        builder.append(KuwoUrl.UrlDef.HIDEAD_URL.getUrl());
        if (addDevice) {
            builder.append("ver=");
            builder.append(AppConfig.appVersion).append("&src=");
            builder.append(AppConfig.installFileName).append("&appuid=");
            builder.append(AppConfig.getAppUid()).append("&devicetype=");
            builder.append(Build.DEVICE).append("&firstdate=");

            // getFirstRecordDate may persist today's date the first time it runs, so calling this
            // method can write to ConfigStore.
            builder.append(getFirstRecordDate()).append("&clientip=");
            builder.append(CopyrightIpChecker.getLocalIpAddress()).append("&loginUid=");
            builder.append(loginUid);
            if (addNet) {
                builder.append(buildDeviceParams());
            }
        }
        builder.append("&cid=");
        builder.append(DeviceUtils.resolveAndroidId()).append("&isCar=car");
        builder.append("&apiversion=9");
        // The logged text is the URL before spaces are removed, so it can differ from the returned
        // value.
        LogFacade.logInfo("AdUrlManagerUtils", "buildShieldInfoUrl: " + builder.toString());
        return removeSpaces(builder.toString());
    }

    /**
     * Turns a plain data string into signed query parameters by delegating to WdbParamUtil
     * together with the two NetFacade base URLs; buildSpectrumUrl is its only caller here.
     */
    private static String createWapiParam(String data) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[698] >> 2) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(data, null, 5587);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Only the length of the data is logged, 0 for null, not its content.
        LogFacade.logInfo("AdUrlManagerUtils", "createWAPIParam data length:" + (data == null ? 0 : data.length()));
        return WdbParamUtil.buildSignedParams(data, NetFacade.getSecondaryUrl(), NetFacade.getPrimaryUrl());
    }

    /**
     * Appends kw_timestamp=<current millis>, then kw_sign=<native signature of the URL so far,
     * timestamp included>. When signData is given it is decoded with the platform default charset
     * before it is passed to the signer; otherwise null is passed.
     */
    public static String appendSignedParams(String url, byte[] signData) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[692] >> 4) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{url, signData}, null, 5541);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuffer stringBuffer = new StringBuffer(url);
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("kw_timestamp=").append(System.currentTimeMillis());
            String timestamp = sb.toString();
            if (url.endsWith("?") || url.endsWith("&")) {
                stringBuffer.append(timestamp);
            } else {
                stringBuffer.append(url.contains("?") ? "&" : "?").append(timestamp);
            }
            // The signature covers everything up to and including the timestamp, so any parameter
            // a caller adds after this method returns is outside it.
            byte[] urlSign = signData != null ? KwToolJNI.UrlSign(KwApp.getInstance2(), stringBuffer.toString(), new String(signData)) : KwToolJNI.UrlSign(KwApp.getInstance2(), stringBuffer.toString(), null);
            // A null signature leaves the URL with the timestamp but without kw_sign.
            if (urlSign != null) {
                stringBuffer.append("&kw_sign=").append(new String(urlSign));
            }
        } catch (Exception ignored) {
        }
        return stringBuffer.toString();
    }

    /**
     * Builds the shared query string, which has no leading "&" or "?", that most endpoint builders
     * append right after their base URL.
     */
    private static String buildCommonParams() {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[695] >> 4) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5565);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        int loginUid = UserInfoHelper.getUserInfo().getTotal();
        // isVip is derived from two UserInfoHelper checks. It is 0 when refreshToken() is false, 3
        // when refreshToken() and syncUserInfo() are both true, and 1 when only refreshToken() is
        // true. syncUserInfo() is called only after refreshToken() succeeds.
        int i = 1;
        if (!UserInfoHelper.refreshToken()) {
            i = 0;
        } else if (UserInfoHelper.syncUserInfo()) {
            i = 3;
        }
        String source = AppConfig.installFileName;
        // Locale.US keeps the %d output in ASCII digits whatever the device locale is. The install
        // file name is sent as both source and carSource, and every value is inserted as it is,
        // without URL encoding.
        String format = String.format(Locale.US, "source=%s&carSource=%s&appuid=%s&loginUid=%s&isVip=%d&version=%s&kpFrom=%s&from=ar&srcType=car&net_type=%s&operator=%s&width=%d&height=%d", new Object[]{source, source, AppConfig.getAppUid(), loginUid, Integer.valueOf(i), AppConfig.appTag, AppConfig.channel, NetworkStateUtil.getNetworkTypeName(), getOperatorName(), Integer.valueOf(AppConfig.screenWidth), Integer.valueOf(AppConfig.screenHeight)});
        return format;
    }
    /**
     * Maps NetworkStateUtil.getOperatorType() as follows: 1 to "CMCC", 2 to "CUCC", 3 to "CTCC",
     * and any other value to an empty string.
     */
    private static String getOperatorName() {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[696] >> 7) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5576);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        int operator = NetworkStateUtil.getOperatorType();
        return operator != 1 ? operator != 2 ? operator != 3 ? "" : "CTCC" : "CUCC" : "CMCC";
    }

    /**
     * Returns the date kept under first_record_date in ConfigStore, in the compact form produced
     * by KwDate.
     */
    private static String getFirstRecordDate() {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[697] >> 3) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5580);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String saved = ConfigStore.getString("", "first_record_date", "");
        String formatCompactDate = new KwDate().formatCompactDate();
        // The pattern accepts exactly eight digits starting with "20". For equal-length digit
        // strings, compareTo orders them like dates, so a positive result means the stored value
        // is later than today.
        if (!Pattern.compile("20\\d{6}").matcher(saved).matches() || saved.compareTo(formatCompactDate) > 0) {
            // Net effect: only an empty stored value is replaced by today's date, which is also
            // persisted. Any non-empty stored value is returned unchanged, whether or not it
            // passed the check above.
            if (TextUtils.isEmpty(saved)) {
                ConfigStore.setString("", "first_record_date", formatCompactDate, false);
            } else {
                formatCompactDate = saved;
            }
        } else {
            formatCompactDate = saved;
        }
        return formatCompactDate;
    }

    /**
     * Builds the show/click log URL on a fixed log host. record.name becomes aid; logType 0 gives
     * type=show, and every other value gives type=click.
     */
    public static String buildAdLogUrl(TextRecord record, int logType) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[677] >> 6) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{record, logType}, null, 5423);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder("http://log.musicservice.example");
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        sb.append("/g.real?");
        sb.append("aid=").append(record.name);
        sb.append("&ver=").append(AppConfig.appTag).append("&carSource=");
        sb.append(AppConfig.installFileName).append("&src=");
        sb.append(AppConfig.installFileName).append("&appuid=");
        sb.append(AppConfig.getAppUid()).append("&loginUid=");
        sb.append(userInfo.getTotal()).append("&type=");
        sb.append(logType == 0 ? "show" : "click");
        LogManager.info("AdUrlManagerUtils", " AdLogUrl: " + sb.toString());
        return sb.toString();
    }

    /**
     * Routes a request parameter object to its endpoint builder and returns that URL, or returns
     * null for any class it does not recognise.
     */
    public static String buildParamUrl(CgiRequest param) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[674] >> 6) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(param, null, 5399);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Dispatch on the concrete param class name
        String simpleName = param.getClass().getSimpleName();
        // 65535 marks "no match" and falls to the default branch below, which returns null.
        // Matching uses getSimpleName(), so a subclass or a renamed param class also yields null,
        // and both switches must change together when an endpoint is added.
        char index = 65535;
        switch (simpleName) {
            case "FreeModeSettingParam":
                index = 0;
                break;
            case "FreeModeSwitchParam":
                index = 1;
                break;
            case "SpectrumConfigParam":
                index = 2;
                break;
            case "AdSearchParam":
                index = 3;
                break;
            case "AdSearchHistoryParam":
                index = 4;
                break;
            case "FreeModeSurplusTimeParam":
                index = 5;
                break;
            case "AdPopupParam":
                index = 6;
                break;
            case "FreeModeLastCountParam":
                index = 7;
                break;
            case "AdFocusPicParam":
                // '\b', '\t' and '\n' are the char values 8, 9 and 10, continuing the index
                // sequence; the second switch matches them the same way.
                index = '\b';
                break;
            case "AdKaipingParam":
                index = '\t';
                break;
            case "FreeModeTokenStatusParam":
                index = '\n';
                break;
            case "AdPendantParam":
                index = 11;
                break;
        }
        switch (index) {
            case 0:
                return buildSettingUrl((FreeModeSettingParam) param);
            case 1:
                return buildOpenCloseUrl((FreeModeSwitchParam) param);
            case 2:
                return buildSpectrumUrl((SpectrumConfigParam) param);
            case 3:
                return buildSearchUrl((AdSearchParam) param);
            case 4:
                return buildSearchResultUrl((AdSearchHistoryParam) param);
            case 5:
                return buildSurplusTimeUrl((FreeModeSurplusTimeParam) param);
            case 6:
                return buildPopupUrl((AdPopupParam) param);
            case 7:
                return buildLastCountUrl((FreeModeLastCountParam) param);
            case '\b':
                return buildFocusPicUrl((AdFocusPicParam) param);
            case '\t':
                return buildSplashAdUrl((AdKaipingParam) param);
            case '\n':
                return buildTokenStatusUrl((FreeModeTokenStatusParam) param);
            case 11:
                return buildPendantUrl((AdPendantParam) param);
            default:
                return null;
        }
    }

    /**
     * Builds the free-mode H5 page URL. The page path, with a "uat_" prefix in test environments,
     * is signed over a JSON payload, and then type and entranceType are appended.
     */
    public static String buildFreeModeUrl(int status, boolean extraTime) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[689] >> 7) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{status, extraTime}, null, 5520);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String pageUrl = String.format("https://%s/apps/%svipforcarplayv2/freeMode.html?", new Object[]{"h5.musicservice.example", KwApp.getInstance2().isTestEnvironment() ? "uat_" : ""});
        // entranceType depends on whether FreeModeManager.freeModeType is OPEN, and type follows
        // the skin's dark mode.
        String queryTail = String.format("&type=%s&entranceType=%s", new Object[]{SkinManager.getInstance().isDarkMode() ? "dark" : "light", Integer.valueOf(FreeModeManager.freeModeType == FreeModeType.OPEN ? 40030 : 40029)});

        // If building the JSON fails, bArr stays null and the URL is signed without payload data.
        byte[] bArr = null;
        try {
            JSONObject json = new JSONObject();
            json.put("loginUid", UserInfoHelper.getUserInfo().getTotal());
            json.put("status", (int) status);
            json.put("extraTime", extraTime ? "1" : "0");
            bArr = json.toString().getBytes();
        } catch (Exception ignored) {
        }
        // pageUrl ends in "?", so the timestamp follows it directly. queryTail is appended after
        // kw_sign and is therefore not covered by the signature.
        return appendSignedParams(pageUrl, bArr) + queryTail;
    }

    /**
     * Focus-picture ad URL: the common params plus the param's position.
     */
    public static String buildFocusPicUrl(AdFocusPicParam adFocusPicParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[680] >> 1) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adFocusPicParam, null, 5442);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_FOCUSPIC_URL.getUrl());
        sb.append(buildCommonParams());
        sb.append("&position=").append(adFocusPicParam.getPosition());
        // Test builds talk to the test ad host
        if (KwApp.getInstance2().isTestEnvironment()) {
            // String.replace changes every occurrence of the production ad host anywhere in the
            // URL, including the base from AD_FOCUSPIC_URL; the other ad builders below repeat the
            // same swap.
            return sb.toString().replace("ads.musicservice.example", "ads-test.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * The free-mode builders add uid, which is the same app uid already sent as appuid in the
     * common params, and swap the api host rather than the ads host.
     */
    public static String buildLastCountUrl(FreeModeLastCountParam freeModeLastCountParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[686] >> 6) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(freeModeLastCountParam, null, 5495);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_LAST_COUNT_URL.getUrl());
        sb.append(buildCommonParams()).append("&uid=").append(AppConfig.getAppUid());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("api.musicservice.example", "test-api.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Also appends FreeModeManager.accessToken as token; the token is read at call time and
     * inserted as it is.
     */
    public static String buildSurplusTimeUrl(FreeModeSurplusTimeParam freeModeSurplusTimeParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[685] >> 3) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(freeModeSurplusTimeParam, null, 5484);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_SURPLUS_TIME_URL.getUrl());
        sb.append(buildCommonParams()).append("&uid=").append(AppConfig.getAppUid()).append("&token=").append(FreeModeManager.accessToken);
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("api.musicservice.example", "test-api.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Carries the same fields as the surplus-time URL, with token placed before uid.
     */
    public static String buildTokenStatusUrl(FreeModeTokenStatusParam freeModeTokenStatusParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[688] >> 1) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(freeModeTokenStatusParam, null, 5506);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_TOKEN_STATUS_URL.getUrl());
        sb.append(buildCommonParams()).append("&token=").append(FreeModeManager.accessToken).append("&uid=").append(AppConfig.getAppUid());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("api.musicservice.example", "test-api.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * The splash ad URL carries only the common params and no position.
     */
    public static String buildSplashAdUrl(AdKaipingParam adKaipingParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[679] >> 5) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adKaipingParam, null, 5438);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_SPLASHAD_URL.getUrl());
        sb.append(buildCommonParams());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("ads.musicservice.example", "ads-test.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * The pendant ad URL likewise carries only the common params.
     */
    public static String buildPendantUrl(AdPendantParam adPendantParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[681] >> 2) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adPendantParam, null, 5451);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_PENDANT_URL.getUrl());
        sb.append(buildCommonParams());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("ads.musicservice.example", "ads-test.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Popup ad URL with the param's position appended after the common params.
     */
    public static String buildPopupUrl(AdPopupParam adPopupParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[682] >> 3) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adPopupParam, null, 5460);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_POPUP_URL.getUrl());
        sb.append(buildCommonParams());
        sb.append("&position=").append(adPopupParam.getPosition());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("ads.musicservice.example", "ads-test.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Search-result ad URL on AD_SEARCH_RESULT_URL; buildParamUrl routes AdSearchHistoryParam
     * here, and its position is appended.
     */
    public static String buildSearchResultUrl(AdSearchHistoryParam adSearchHistoryParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[682] >> 6) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adSearchHistoryParam, null, 5463);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_SEARCH_RESULT_URL.getUrl());
        sb.append(buildCommonParams());
        sb.append("&position=").append(adSearchHistoryParam.getPosition());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("ads.musicservice.example", "ads-test.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Search ad URL on AD_SEARCH_URL with the param's position.
     */
    public static String buildSearchUrl(AdSearchParam adSearchParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[694] >> 3) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adSearchParam, null, 5556);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.AD_SEARCH_URL.getUrl());
        sb.append(buildCommonParams());
        sb.append("&position=").append(adSearchParam.getPosition());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("ads.musicservice.example", "ads-test.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Free-mode setting URL: the common params plus uid, without a token.
     */
    public static String buildSettingUrl(FreeModeSettingParam freeModeSettingParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[684] >> 5) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(freeModeSettingParam, null, 5478);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_SETTING_URL.getUrl());
        sb.append(buildCommonParams()).append("&uid=").append(AppConfig.getAppUid());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("api.musicservice.example", "test-api.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Unlike the other routed builders, this one skips the common params. It appends the signed
     * output of createWapiParam, computed over the JSON text from buildLoginParams.
     */
    public static String buildSpectrumUrl(SpectrumConfigParam spectrumConfigParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[694] >> 7) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(spectrumConfigParam, null, 5560);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.SPECTRUM_CONFIG_URL.getUrl());
        sb.append(createWapiParam(buildLoginParams().toString()));
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("api.musicservice.example", "test-api.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Free-mode switch URL, built the same way as the setting URL apart from its base.
     */
    public static String buildOpenCloseUrl(FreeModeSwitchParam freeModeSwitchParam) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[683] >> 3) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(freeModeSwitchParam, null, 5468);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        StringBuilder sb = new StringBuilder(KuwoUrl.UrlDef.FREE_MODE_OPEN_CLOSE_URL.getUrl());
        sb.append(buildCommonParams()).append("&uid=").append(AppConfig.getAppUid());
        if (KwApp.getInstance2().isTestEnvironment()) {
            return sb.toString().replace("api.musicservice.example", "test-api.musicservice.example");
        }
        return sb.toString();
    }

    /**
     * Collects the device key, install source, full app tag and the stored login uid and sid into
     * a JSON object. A missing uid or sid is sent as an empty string.
     */
    private static JSONObject buildLoginParams() {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[699] >> 0) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5593);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
		JSONObject params = new JSONObject();
        try {
            String loginUid = ConfigStore.getString("", "login_uid", "");
            String loginSid = ConfigStore.getString("", "login_sid", "");
            params.put("user", AppConfig.getDeviceKey());
            params.put("source", AppConfig.installFileName);
            params.put("prod", AppConfig.appTagFull);
            params.put("loginUid", loginUid);
            params.put("loginSid", loginSid);
        } catch (Exception ignored) {
        }
        return params;
    }
    /**
     * Returns "" for null or empty input. Otherwise it removes every ASCII space character and
     * leaves tabs and other whitespace in place.
     */
    public static String removeSpaces(String url) {
        byte[] SwordSwitches_1_value = SwordSwitches.switches1;
        if ((SwordSwitches_1_value != null && ((SwordSwitches_1_value[672] >> 1) & 1) > 0)) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(url, null, 5378);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            return url.replace(" ", "");
        }
        return "";
    }
}
