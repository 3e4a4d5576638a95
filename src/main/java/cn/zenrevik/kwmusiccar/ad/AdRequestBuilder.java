/*
 * Builds the JSON body of an ad request and turns a JSON array of ad entries into TrackInfo
 * objects. buildRequest and buildRequestJson assemble a root object from id, site, app, device and
 * user parts; the site part depends on whether a PlayListRequest is given. parseAds walks the
 * array and, for each entry with an InLine object, fills a TrackInfo and hands the entry to
 * parseCreative, parseCompanionAds and parseLyricAd. The static adListener is set by parseAds or
 * setAdListener and is notified through notifyAdListenerFailed whenever a parser finds a required
 * part missing. Every method except setAdListener first tests one bit of SwordSwitches.switches1
 * and, when that bit is set and the SwordProxy call reports isSupported, returns the proxy's
 * result (or just returns) instead of running its own body.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.PrivacyStateHelper;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.utils.CopyrightIpChecker;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.base.util.CarrierUtils;
import cn.zenrevik.base.util.CryptoUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import model.DownloadTask;
import model.LyricInfo;
import model.PlayListRequest;
import model.QualityConfig;
import model.TrackInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder {
    /**
     * Shared by all parsing methods and replaced on every parseAds or setAdListener call, so
     * failures are reported to whichever listener was stored last.
     */
    private static SplashAdManager.FailureCallback adListener;

    /**
     * Convert byte[] to hex
     * string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
     *
     * @param src byte[] data
     * @return hex string
     */
    private static String bytesToHex(byte[] src) {
        // Same gate as in every other method here: a set bit plus a supported proxy result
        // short-circuits the local conversion below.
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[152] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(src, null, 1218);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Each byte becomes two lowercase hex digits followed by ':', including after the last
        // byte; e.g. {0x0A, 0xFF} gives "0a:ff:".
        StringBuffer stringBuilder = new StringBuffer(src.length);
        for (byte b : src) {
            // Masking with 0xFF maps negative bytes to 0..255, so byte -1 becomes "ff" rather than
            // a sign-extended eight-digit string.
            String hex = Integer.toHexString(b & 0xFF);
            // Pads single-digit values so every byte takes two characters, e.g. 0x0A gives "a"
            // here and "0a" after padding.
            if (hex.length() == 1) {
                stringBuilder.append("0").append(hex);
            } else {
                stringBuilder.append(hex);
            }
            stringBuilder.append(":");
        }
        return stringBuilder.toString();
    }

    private static void notifyAdListenerFailed() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[143] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, null, 1146).isSupported) {
            return;
        }
        // Reads the field once so the null check and the call use the same reference even if
        // setAdListener replaces it in between.
        SplashAdManager.FailureCallback listener = adListener;
        if (listener != null) {
            listener.onFailure();
        }
    }

    private static String randomId() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[144] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1159);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // A UUID string has 32 hex digits once its four dashes are removed, so the first branch
        // below keeps the first 16; the padding branch only runs for shorter input, so the result
        // is 16 characters either way.
        String uuid = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder(uuid.replace("-", ""));
        int length = sb.length();
        if (length > 16) {
            sb = new StringBuilder(sb.substring(0, 16));
        } else {
            for (int i = 0; i < 16 - length; i++) {
                // 97 is 'a' and Math.random() * 26 lies in [0, 26), so each padded character is a
                // lowercase letter 'a' to 'z'.
                char ch = (char) (97 + Math.random() * 26);
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static JSONObject buildAppJson() throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[147] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1184);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        // Fixed name, version, channel and install type; the version string matches the one
        // buildRequestJson writes to the root "version" key.
        JSONObject jsonApp = new JSONObject();
        String appName = "musicbox";
        String version = "6.4.0.1";
        jsonApp.putOpt("name", appName);
        jsonApp.putOpt("ver", version);
        jsonApp.putOpt("channel", "CARUI_demo");
        jsonApp.putOpt("installType", 2);
        return jsonApp;
    }

    private static JSONObject buildDeviceJson() throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[146] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1175);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        JSONObject jsonDevice = new JSONObject();
        jsonDevice.putOpt("geo", buildGeoJson());
        String clientIp = CopyrightIpChecker.clientIp;
        jsonDevice.putOpt("ip", clientIp != null && clientIp.length() > 0 ? CopyrightIpChecker.clientIp
                : ConfigStore.getString("appconfig", "ipdomian_client_ip", ""));
        jsonDevice.putOpt("devicetype", 1);
        jsonDevice.putOpt("make", Build.BRAND);
        jsonDevice.putOpt("model", "car");
        jsonDevice.putOpt("os", "android");
        jsonDevice.putOpt("osv", Build.VERSION.RELEASE);
        jsonDevice.putOpt("hwv", Build.HARDWARE);

        // Height is the shorter screen side and width the longer, so a 720x1920 screen reports
        // h=720 and w=1920 in either orientation.
        int h = Math.min(DeviceUtils.screenWidth, DeviceUtils.screenHeight);
        int w = Math.max(DeviceUtils.screenWidth, DeviceUtils.screenHeight);
        jsonDevice.putOpt("h", h);
        jsonDevice.putOpt("w", w);
        jsonDevice.putOpt("ppi", DeviceUtils.densityDpi);
        jsonDevice.putOpt("carrier", CarrierUtils.getCarrierName(KwApp.getInstance2().getApplicationContext()));
        String type = NetworkStateUtil.getNetworkTypeName();
        // Maps the network type name to a code: WIFI 2, 2G 4, 3G 5, 4G 6; any other name,
        // including null, stays 0. The code is written as a string, not a number.
        int connectType = 0;
        if ("WIFI".equals(type)) {
            connectType = 2;
        } else if ("2G".equals(type)) {
            connectType = 4;
        } else if ("3G".equals(type)) {
            connectType = 5;
        } else if ("4G".equals(type)) {
            connectType = 6;
        }
        jsonDevice.putOpt("connectiontype", String.valueOf(connectType));
        // JSONObject.putOpt ignores a null value, so the request never carries an "imei" key.
        jsonDevice.putOpt("imei", null);
        // Sends the getMacAddress string through CryptoUtil.md5 instead of the raw colon-separated
        // address.
        jsonDevice.putOpt("mac", CryptoUtil.md5(getMacAddress()));
        return jsonDevice;
    }

    private static JSONObject buildGeoJson() throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[147] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1182);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        // Without a proxy result "geo" is still present in the device object, but empty.
        return new JSONObject();
    }

    /**
     * 循环遍历网卡设备获取IP地址，如果有多张网卡，默认返回第一张网卡的IP信息
     *
     * @return 网卡的IP地址
     */
    public static String getLocalIpAddress() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[150] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1202);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, or null
            // when none is found or a SocketException occurs.
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            // 循环遍历网卡设备
            while (enumeration.hasMoreElements()) {
                NetworkInterface nif = enumeration.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                // 遍历获取网卡上的IP地址
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    // 在有多个IP地址的情况下取第一个即可
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) { // 判定是否是ipv4地址
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignore) {
        }
        return null;
    }

    public static String getMacAddress() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[151] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1211);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        String macAddress = "";
        byte[] macByte = null;
        try {
            // The hardware address is read only after the privacy state reports agreement;
            // otherwise the method returns an empty string.
            if (PrivacyStateHelper.isAgreed()) {
                // Finds the interface through the address from getLocalIpAddress, so only the
                // interface holding the first non-loopback IPv4 address is used.
                InetAddress addr = InetAddress.getByName(getLocalIpAddress());
                NetworkInterface nif = NetworkInterface.getByInetAddress(addr);
                macByte = nif.getHardwareAddress();
                macAddress = bytesToHex(macByte);
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return macAddress;
    }

    public static String buildRequest() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[143] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1147);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Passing null makes buildRequestJson use the fixed default site instead of playlist data.
        return buildRequestJson(null);
    }

    public static String buildRequestJson(PlayListRequest request) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[143] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(request, null, 1150);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // The root object carries id, site, app, device, user and version, in that order of
        // insertion.
        JSONObject jsonRoot = new JSONObject();
        try {

            jsonRoot.put("id", randomId());

            // A null request selects the fixed position from buildDefaultSiteJson; otherwise the
            // site is filled from the request's fields.
            if (request == null) {
                jsonRoot.put("site", buildDefaultSiteJson());
            } else {
                jsonRoot.put("site", buildSiteJson(request));
            }
            jsonRoot.put("app", buildAppJson());
            jsonRoot.put("device", buildDeviceJson());
            jsonRoot.put("user", buildUserJson());
            jsonRoot.put("version", "6.4.0.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRoot.toString();
    }

    private static JSONObject buildDefaultSiteJson() throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[148] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1186);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        JSONObject jsonSite = new JSONObject();
        // Fixed position id with a count of one ad.
        jsonSite.putOpt("posid", 1020000001);
        jsonSite.putOpt("adcnt", 1); // 广告数量
        return jsonSite;
    }

    private static JSONObject buildSiteJson(PlayListRequest request) throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[148] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(request, null, 1189);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        JSONObject jsonSite = new JSONObject();
        // Tab and subtab are written only when non-empty, so an empty source leaves the key out
        // rather than sending an empty value.
        if (!TextUtils.isEmpty(request.source)) {
            jsonSite.putOpt("tab", request.source);
        }
        if (!TextUtils.isEmpty(request.sourceId)) {
            jsonSite.putOpt("subtab", request.sourceId);
        }

        // The position id comes from request.version and the ad count from request.pageSize.
        jsonSite.putOpt("posid", request.version);
        jsonSite.putOpt("adcnt", request.pageSize); // 广告数量

        // Null music entries are skipped but "sequence" uses the list index, so [a, null, b]
        // yields sequences 0 and 2.
        if (request.musics != null && request.musics.size() > 0) {
            JSONArray jsonContents = new JSONArray();
            for (int i = 0; i < request.musics.size(); i++) {
                Music music = request.musics.get(i);
                if (music == null) {
                    continue;
                }

                JSONObject contentObject = new JSONObject();
                contentObject.putOpt("id", music.songId);
                contentObject.putOpt("sequence", i); // content-sequence
                contentObject.putOpt("title", music.name);
                contentObject.putOpt("artist", music.artist);
                contentObject.putOpt("album", music.album);
                contentObject.putOpt("livestream", 0);
                contentObject.putOpt("len", music.duration);

                jsonContents.put(contentObject);
            }
            jsonSite.putOpt("content", jsonContents);
        }

        // Describes the playlist page as begin and end indexes within a numbered page, nested
        // under "playList" then "page".
        if (request.playList != null) {
            JSONObject playListObj = new JSONObject();
            JSONObject pageObj = new JSONObject();

            playListObj.putOpt("id", request.playList.id);
            playListObj.putOpt("name", request.playList.name);

            pageObj.putOpt("sequence", request.playList.pageSequence); // page-sequence
            pageObj.putOpt("begin", request.playList.begin); // 开始索引
            pageObj.putOpt("end", request.playList.end); // 结束索引
            playListObj.putOpt("page", pageObj); // page

            jsonSite.putOpt("playList", playListObj); // playList
        }
        return jsonSite;
    }

    private static JSONObject buildUserJson() throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[145] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 1168);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
        }
        JSONObject jsonUser = new JSONObject();
        // Without a valid account the user is identified by device id, marked not logged in, with
        // member level 0 and no idType.
        if (!UserInfoHelper.isAccountValid()) {
            jsonUser.putOpt("id", DeviceUtils.getDeviceId());
            jsonUser.putOpt("login", false);
            jsonUser.putOpt("memberLevel", 0);
        } else {
            jsonUser.putOpt("id", String.valueOf(UserInfoHelper.getUserInfo().getUid()));
            jsonUser.putOpt("login", true);
            String type = UserInfoHelper.getUserInfo().getLoginType();
            // idType defaults to 3 and becomes 1, 6 or 2 for the artist, chart and radio login
            // types from AppSettings.
            int idType = 3;
            if (AppSettings.TYPE_ARTIST.equals(type)) {
                idType = 1;
            } else if (AppSettings.TYPE_CHART.equals(type)) {
                idType = 6;
            } else if (AppSettings.TYPE_RADIO.equals(type)) {
                idType = 2;
            }
            jsonUser.putOpt("idType", idType);
            // Member level is 2 when UserInfoHelper.refreshToken() returns true and 1 otherwise;
            // that call is made on every request built for a logged-in user.
            jsonUser.putOpt("memberLevel", UserInfoHelper.refreshToken() ? 2 : 1);
        }
        return jsonUser;
    }

    /**
     * 解析CompanionAds内容
     */
    private static Map<String, QualityConfig> parseCompanionAds(JSONObject adObject) throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[135] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adObject, null, 1085);
            if (proxyResult.isSupported) {
                return (Map<String, QualityConfig>) proxyResult.result;
            }
        }
        // Keyed by each Companion's AdSlotID; an empty map comes back when CompanionAds or its
        // Companion array is missing or empty.
        Map<String, QualityConfig> companionAdsList = new HashMap<>();
        JSONObject companionAds = adObject.optJSONObject("CompanionAds");
        if (companionAds == null) {
            return companionAdsList;
        }
        // The one "Required" value of the CompanionAds block is copied into the mode of every
        // entry.
        String required = companionAds.optString("Required");
        JSONArray companionJsonArr = companionAds.optJSONArray("Companion");
        if (companionJsonArr == null || companionJsonArr.length() == 0) {
            return companionAdsList;
        }
        int length = companionJsonArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject companionObj = companionJsonArr.optJSONObject(i);
            String adSlotId = companionObj.optString("AdSlotID");
            QualityConfig companionAd = new QualityConfig();
            companionAd.mode = required;
            fillCompanionAd(companionAd, companionObj);
            // Entries with the same AdSlotID overwrite each other, so the last one in the array
            // wins.
            companionAdsList.put(adSlotId, companionAd);
        }
        return companionAdsList;
    }

    /**
     * 解析歌词信息
     */
    private static LyricInfo parseLyricAd(JSONObject adObject) throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[141] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adObject, null, 1135);
            if (proxyResult.isSupported) {
                return (LyricInfo) proxyResult.result;
            }
        }
        JSONObject inLine = adObject.optJSONObject("InLine");
        // Passing null as the fallback makes optString return null only when "Lyric" is absent, in
        // which case no lyric info is produced.
        String lyricResUrl = inLine.optString("Lyric", null);
        if (lyricResUrl == null) {
            return null;
        }
        LyricInfo lyricInfo = new LyricInfo();
        // Stores the "Lyric" value itself, not fetched lyric text.
        lyricInfo.text = lyricResUrl;
        // A value ending in "lrc", e.g. "song.lrc", is typed LRC; any other ending is typed TXT.
        if (lyricResUrl.endsWith("lrc")) {
            lyricInfo.type = LyricsDefine.LyricsType.LRC;
        } else {
            lyricInfo.type = LyricsDefine.LyricsType.TXT;
        }
        return lyricInfo;
    }

    /**
     * 解析文件信息，只取第一个Creative及其第一个MediaFile
     */
    private static DownloadTask parseCreative(JSONObject adObject) throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[137] >> 6 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(adObject, null, 1103);
            if (proxyResult.isSupported) {
                return (DownloadTask) proxyResult.result;
            }
        }
        // Each missing level (Creatives array, first creative, MediaFiles array, first media file)
        // notifies the failure listener and returns null.
        JSONObject inLine = adObject.optJSONObject("InLine");
        JSONArray creativesJsonArray = inLine.optJSONArray("Creatives");
        if (creativesJsonArray == null || creativesJsonArray.length() == 0) {
            notifyAdListenerFailed();
            return null;
        }
        JSONObject creativeObj = creativesJsonArray.optJSONObject(0);
        if (creativeObj == null) {
            notifyAdListenerFailed();
            return null;
        }
        JSONArray mediaFilesJsonArray = creativeObj.optJSONArray("MediaFiles");
        if (mediaFilesJsonArray == null || mediaFilesJsonArray.length() == 0) {
            notifyAdListenerFailed();
            return null;
        }
        JSONObject mediaFilesObj = mediaFilesJsonArray.optJSONObject(0);
        if (mediaFilesObj == null) {
            notifyAdListenerFailed();
            return null;
        }
        DownloadTask downloadInfo = new DownloadTask();
        int id = mediaFilesObj.optInt("Id");
        int bitrate = mediaFilesObj.optInt("Bitrate");
        String staticResourceUrl = mediaFilesObj.optString("StaticResource");

        // Maps StaticResource to name, Duration to type, and Skipoffset to retryCount with a
        // default of 5 when absent.
        downloadInfo.name = staticResourceUrl;
        downloadInfo.type = creativeObj.optInt("Duration");
        downloadInfo.retryCount = creativeObj.optInt("Skipoffset", 5);

        // Tracking strings from the creative go into url and path.
        downloadInfo.url = creativeObj.optString("TrackingEvents");
        downloadInfo.path = creativeObj.optString("ThirdPartyTracking");

        JSONArray icons = creativeObj.optJSONArray("Icons");

        // Only the first icon is read, into the config object the task already holds; with no
        // icons the config is set to null.
        if (icons != null && icons.length() != 0) {
            JSONObject iconsJSONObject = icons.getJSONObject(0);
            fillCompanionAd(downloadInfo.config, iconsJSONObject);
        } else {
            downloadInfo.config = null;
        }
        JSONObject clicks = creativeObj.optJSONObject("Clicks");
        // A missing Clicks object is reported as a failure, but the task built so far is still
        // returned.
        if (clicks == null) {
            notifyAdListenerFailed();
            return downloadInfo;
        }
        String clickThrough = clicks.optString("ClickThrough");
        String clickTracking = clicks.optString("ClickTracking");
        return downloadInfo;
    }

    /**
     * 填充广告信息
     *
     * @param companionAd 广告实体
     * @param companionObj 广告信息的json对象
     */
    private static void fillCompanionAd(QualityConfig companionAd, JSONObject companionObj) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[142] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{companionAd, companionObj}, null, 1139).isSupported) {
            return;
        }
        // Copies slot, resource, text and tracking strings plus Duration and Skipoffset into the
        // QualityConfig fields shown below.
        companionAd.name = companionObj.optString("AdSlotID");
        companionObj.optInt("Width");
        companionObj.optInt("Height");
        companionAd.sampleRate = companionObj.optString("StaticResource");
        companionAd.codec = companionObj.optString("AltText");
        companionAd.channel = companionObj.optString("TrackingEvents");
        companionAd.source = companionObj.optString("ThirdPartyTracking");
        companionAd.minVersion = companionObj.optInt("Duration");
        companionAd.maxVersion = companionObj.optInt("Skipoffset");

        companionObj.optString("SkipText");
        // HeapStayPeriod is scaled by 1000 with a default of 300, so an absent value gives 300000
        // and a value of 10 gives 10000.
        companionAd.timeoutMs = companionObj.optInt("HeapStayPeriod", 300) * 1000;

        JSONObject clicks = companionObj.optJSONObject("Clicks");
        // Without Clicks the click-related fields stay as they were and the failure listener is
        // notified.
        if (clicks == null) {
            notifyAdListenerFailed();
            return;
        }
        companionAd.extra = clicks.optString("ClickThrough");
        companionAd.signature = clicks.optString("ClickPicUrl");
        companionAd.version = clicks.optString("ClickTracking");
        companionAd.region = clicks.optString("ThirdPartyTracking");
    }

    public static List<TrackInfo> parseAds(JSONArray adsArray, SplashAdManager.FailureCallback failureListener) throws JSONException {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[130] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{adsArray, failureListener}, null, 1041);
            if (proxyResult.isSupported) {
                return (List<TrackInfo>) proxyResult.result;
            }
        }
        // Stored before any parsing so the nested parsers report failures to this caller's
        // listener.
        adListener = failureListener;
        List<TrackInfo> ads = new ArrayList();
        int length = adsArray.length();
        for (int i = 0; i < length; i++) {
            // getJSONObject throws JSONException for an entry that is not an object, which aborts
            // the whole parse instead of skipping it.
            JSONObject adObject = adsArray.getJSONObject(i);
            JSONObject inLine = adObject.optJSONObject("InLine");
            // Entries without InLine are reported and dropped, so the returned list can be shorter
            // than the input array.
            if (inLine == null) {
                notifyAdListenerFailed();
            } else {
                int adId = adObject.optInt("Id");
                int campaignId = adObject.optInt("CampaignId");
                TrackInfo adInfo = new TrackInfo();
                // CampaignId goes into bitrate, AdTitle into artist, Advertiser into album.
                adInfo.bitrate = campaignId;
                adInfo.artist = inLine.optString("AdTitle");
                adInfo.album = inLine.optString("Advertiser");
                inLine.optString("Description");
                // Effective and Expires are scaled by 1000, e.g. 60 becomes 60000; a missing value
                // gives 0.
                adInfo.duration = inLine.optLong("Effective") * 1000;
                adInfo.size = inLine.optLong("Expires") * 1000;
                adInfo.title = inLine.optString("Error");

                DownloadTask fileInfo = parseCreative(adObject);
                adInfo.fileInfo = fileInfo;
                Map<String, QualityConfig> companionAdsList = parseCompanionAds(adObject);
                // The "splash" companion becomes standardQuality and "songcover" becomes
                // highQuality; either is null when no companion has that slot id.
                QualityConfig standardQuality = companionAdsList.get("splash");
                QualityConfig highQuality = companionAdsList.get("songcover");
                adInfo.standardQuality = standardQuality;
                adInfo.highQuality = highQuality;
                adInfo.lyrics = parseLyricAd(adObject);
                ads.add(adInfo);
            }
        }
        return ads;
    }

    /**
     * 设置广告回调监听
     */
    public static void setAdListener(SplashAdManager.FailureCallback adListener) {
        // Replaces the shared listener used by notifyAdListenerFailed for all later failures.
        AdRequestBuilder.adListener = adListener;
    }
}
