/*
 * Builds request URLs for a set of backend services by concatenating a host, a path and query
 * parameters taken from request objects, stored login values, device fields and the channel value
 * from ChannelInfo.getQ36(). getRequestUrl picks a builder from the runtime type of the request.
 * Two shared parameter builders are used: buildCommonParams, which caches its device part and
 * starts with no separator, and getUserParams, which ends every pair with '&'. getSongUrl is the
 * one builder that encrypts its query: it passes the parameters through encrypt (CryptUtil plus
 * Base64). Most values are appended as they are; only the search keyword and user or nick names
 * are URL-encoded.
 */
package cn.zenrevik.base.util;

import android.os.Build;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogManager;
import channel.ChannelInfo;
import cn.zenrevik.base.util.h.CryptUtil;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.request.AlbumBangDataListRequest;
import cn.zenrevik.base.util.request.AlbumDetailRequest;
import cn.zenrevik.base.util.request.AlbumInfoRequest;
import cn.zenrevik.base.util.request.AlbumMusicListRequest;
import cn.zenrevik.base.util.request.AlbumTagListRequest;
import cn.zenrevik.base.util.request.ArtistAlbumsRequest;
import cn.zenrevik.base.util.request.AudioBookPlayRequest;
import cn.zenrevik.base.util.request.AudioBookPolicyRequest;
import cn.zenrevik.base.util.request.BoughtAudioBookRequest;
import cn.zenrevik.base.util.request.BoutiqueRequest;
import cn.zenrevik.base.util.request.ClassifyRequest;
import cn.zenrevik.base.util.request.CollectStatusRequest;
import cn.zenrevik.base.util.request.FilterAlbumsRequest;
import cn.zenrevik.base.util.request.FilterListRequest;
import cn.zenrevik.base.util.request.FmAlbumNearMusicRequest;
import cn.zenrevik.base.util.request.LikeListRequest;
import cn.zenrevik.base.util.request.OrderListRequest;
import cn.zenrevik.base.util.request.QzRequest;
import cn.zenrevik.base.util.request.RankListRequest;
import cn.zenrevik.base.util.request.RecommendRequest;
import cn.zenrevik.base.util.request.SearchRequest;
import cn.zenrevik.base.util.request.SimilarAlbumRequest;
import cn.zenrevik.base.util.request.UrlRequest;

import java.net.URLEncoder;

public class ChangtingUrlUtils {
    /**
     * Base hosts used by most builders. They are public and non-final, so reassigning one changes
     * every URL built from it afterwards; builders that hard-code their host are not affected.
     */
    public static String tingshuHost = "http://tingshu.musicsvc.example";
    public static String mobileBaseDataHost = "http://mobilebasedata.musicsvc.example";
    public static String mobiHost = "http://mobi.musicsvc.example";
    public static String wapiHost = "http://wapi.musicsvc.example";
    public static String artistFeedsHost = "http://artistfeeds.musicsvc.example";
    public static String audioBookPayUrl = "http://audiobookpay.musicsvc.example/a.p";
    public static String musicPayHost = "http://musicpay.musicsvc.example";

    static {
        new StringBuilder().append("http").append(getHttpsSuffix()).append("://mobi.musicsvc.example/mobi.s?f=musicsvc&q=");
        new StringBuilder().append("http").append(getHttpsSuffix()).append("://mreg.musicsvc.example/regsvr.auth?");
        new StringBuilder().append("http").append(getHttpsSuffix()).append("://log.musicsvc.example/music.yl");
    }

    /**
     * Device-only part of buildCommonParams, built on the first call and reused after that;
     * setting it back to null makes the next call rebuild it.
     */
    public static String baseParams = null;

    /**
     * Cached prefix of getLoginParams. It begins with "&" and holds the install file name, the
     * device id (sent as uid) and the app tag.
     */
    private static String commonParams;
    /**
     * Key bytes passed together with their length to CryptUtil.encrypt in encrypt.
     */
    private static final byte[] xorKey = "YOUR_XOR_KEY".getBytes();;
    private static final int xorKeyLength = xorKey.length;;
    private static boolean httpsEnabled = false;

    /**
     * getUserParams ends with '&', so "pn=" is appended without a separator. The page is sent
     * unchanged here, unlike the rank, search and filter builders, which add 1.
     */
    private static String getAlbumBangDataListUrl(AlbumBangDataListRequest request){
        StringBuilder builder = new StringBuilder( "http" + getHttpsSuffix() + "://wapi.musicsvc.example/openapi/v1/album/bang/dataList?" );
        // 添加用户相关的参数信息
        builder.append(getUserParams());
        builder.append("pn=").append(request.getPage());
        builder.append("&rn=").append(request.getPageSize());
        builder.append("&tabId=").append(request.getTabId());
        builder.append("&tagId=").append(request.getTagId());
        String result = builder.toString();
        LogManager.info("ChangtingUrlUtils", "getTSDataListUrl pn:" + request.getPage() + " tabId:" + request.getTabId());
        return result;
    }

    /**
     * 获取听书专辑详情
     */
    private static String getAlbumDetailUrl(AlbumDetailRequest request) {
        // Uses the same basedata endpoint and type=get_album_info as getAlbumDataUrl, but it sends
        // getUserParams instead of buildCommonParams and a uid parameter.
        StringBuilder builder = new StringBuilder("http" + getHttpsSuffix() + "://mobilebasedata.musicsvc.example/basedata.s?" );
        // 添加用户相关的参数信息
        builder.append(getUserParams());
        builder.append("type=get_album_info");
        builder.append("&id=");
        builder.append(request.getAlbumId());
        String result = builder.toString();
        LogManager.info("ChangtingUrlUtils", "getTSAlbumDetailUrl id:" + request.getAlbumId());
        return result;
    }

    /**
     * The login uid and sid come from UserInfoHelper only when isLoggedIn() is true; otherwise
     * they are sent as 0 and an empty string.
     */
    private static String getSimilarAlbumUrl(SimilarAlbumRequest request) {
        StringBuilder builder = new StringBuilder( "http" + getHttpsSuffix() + "://mobi.musicsvc.example/mobi.s?" );
        // 添加用户相关的参数信息
        builder.append(getUserParams());
        builder.append("type=xiangsi_album&");
        builder.append("rformat=json&");
        builder.append("&rn=").append(request.getPageSize());
        builder.append("&albumid=").append(request.getAlbumId());
        long loginUid = 0;
        String loginSid = "";
        if(UserInfoHelper.isLoggedIn()){
            loginUid = UserInfoHelper.getUserInfo().getUserId();
            loginSid = UserInfoHelper.getUserInfo().getSid();
        }
        builder.append("&loginUid=").append(loginUid);

        builder.append("&loginSid=").append(loginSid);

       String result = builder.toString();
        LogManager.info("ChangtingUrlUtils", "getTSSimilarAlbumUrl albumid:" + request.getAlbumId());
        return result;
    }

    /**
     * The query is only the user parameters, so the returned URL ends with a trailing '&'.
     */
    public static String getAlbumTagListUrl() {
        StringBuilder builder = new StringBuilder( "http" + getHttpsSuffix() + "://wapi.musicsvc.example/openapi/v1/album/bang/tagList?" );
        // 添加用户相关的参数信息
        builder.append(getUserParams());
        String result = builder.toString();
        LogManager.info("ChangtingUrlUtils", "getTSTagListUrl");
        return result;
    }

    /**
     * Carries only the channel value in its query; no session or device parameters are added.
     */
    public static String getCloudPlayAppendUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(tingshuHost);
        builder.append("/v2/api/cloud/play/append?");
        builder.append("q36=").append(ChannelInfo.getQ36());
        return builder.toString();
    }

    /**
     * Tests the request types in order and the first match wins, so if one request class extends
     * another, the subclass must be tested first. A null request matches no instanceof test.
     */
    public static String getRequestUrl(UrlRequest request) {
        if (request instanceof RecommendRequest) {
            return getRecommendUrl((RecommendRequest) request);
        } else if (request instanceof AlbumInfoRequest) {
            return getAlbumDataUrl((AlbumInfoRequest) request);
        } else if (request instanceof AlbumMusicListRequest) {
            return getAlbumMusicListUrl((AlbumMusicListRequest) request);
        } else if (request instanceof BoutiqueRequest) {
            return getBoutiqueUrl((BoutiqueRequest) request);
        } else if (request instanceof ClassifyRequest) {
            return getClassifyUrl();
        } else if (request instanceof FilterListRequest) {
            return getFilterListUrl((FilterListRequest) request);
        } else if (request instanceof FilterAlbumsRequest) {
            return getFilterAlbumsUrl((FilterAlbumsRequest) request);
        } else if (request instanceof SearchRequest) {
            return getSearchUrl((SearchRequest) request);
        } else if (request instanceof RankListRequest) {
            return getRankListUrl((RankListRequest) request);
        } else if (request instanceof ArtistAlbumsRequest) {
            return getArtistAlbumsUrl((ArtistAlbumsRequest) request);
        } else if (request instanceof BoughtAudioBookRequest) {
            return getBoughtAudiobookUrl((BoughtAudioBookRequest) request);
        } else if (request instanceof AudioBookPolicyRequest) {
            return getAudioBookPolicyUrl((AudioBookPolicyRequest) request);
        } else if (request instanceof AudioBookPlayRequest) {
            return getAudioBookPlayUrl((AudioBookPlayRequest) request);
        } else if (request instanceof FmAlbumNearMusicRequest) {
            return getFmAlbumNearMusicUrl((FmAlbumNearMusicRequest) request);
        } else if (request instanceof OrderListRequest) {
            return getOrderListUrl((OrderListRequest) request);
        }else if (request instanceof QzRequest) {
            return getQzUrl((QzRequest)request);
        }else if (request instanceof LikeListRequest) {
            return getLikeListUrl((LikeListRequest) request);
        }else if( request instanceof CollectStatusRequest){
            return getCollectStatusUrl((CollectStatusRequest)request);
        } else if( request instanceof AlbumTagListRequest){
            return getAlbumTagListUrl();
        }else if( request instanceof AlbumBangDataListRequest){
            return getAlbumBangDataListUrl((AlbumBangDataListRequest) request);
        }else if( request instanceof SimilarAlbumRequest){
            return getSimilarAlbumUrl((SimilarAlbumRequest) request);
        }else if( request instanceof AlbumDetailRequest){
            return getAlbumDetailUrl((AlbumDetailRequest) request);
        }
        // Reached for null or unhandled request types, so callers must handle a null URL.
        return null;
    }

    /**
     * type, digest and sid come straight from the request; uid is empty when there is no user
     * info. A null request returns null rather than a partial URL.
     */
    public static String getQzUrl(QzRequest such){
        StringBuilder sb = new StringBuilder();
        if(such != null){
            String digest =  such.getDigest();
            String sid = such.getSid();
            String type = such.getType();
            AppSettings userInfo = UserInfoHelper.getUserInfo();
            String uid = "";
            if (userInfo != null) {
                uid = String.valueOf(userInfo.getUid());
            }
            sb.append(artistFeedsHost);
            sb.append("/qz.s?");
            sb.append("f=").append("web");
            sb.append("&");
            sb.append(buildCommonParams());
            sb.append("&type=").append(type);
            sb.append("&uid=").append(uid);
            sb.append("&digest=").append(digest);
            sb.append("&sid=").append(sid);
            return sb.toString();
        }
        return null;
    }
    public static String getAudioBookPayUrl(boolean needTime) {
        StringBuilder builder = new StringBuilder(audioBookPayUrl);
        builder.append("?");
        // With needTime false the query starts "?&q36=", because the timestamp pair is skipped but
        // the following '&' is always written.
        if (needTime) {
            builder.append("clienttimestamp=");
            builder.append(System.currentTimeMillis());
        }
        builder.append("&q36=").append(ChannelInfo.getQ36());
        return builder.toString();
    }

    /**
     * source and sourceId come from the request and uid from the current user, or empty when there
     * is none; a null request yields null.
     */
    public static String getCollectStatusUrl(CollectStatusRequest such) {
        String url = null;
        if(such != null){
            String source = such.getSource();
            String sid = such.getSourceId();
            String uid = "";
            AppSettings userInfo = UserInfoHelper.getUserInfo();
            if(userInfo!= null){
                uid = String.valueOf(userInfo.getUid());
            }
            url = new StringBuilder().append(wapiHost).append("/api/collect/status?").
                    append("source=").append(source)
                    .append("&uid=").append(uid)
                    .append("&sourceId=").append(sid).
                            append("&q36=").append(ChannelInfo.getQ36()).toString();
            return url;
        }
        return url;

    }

    /**
     * Paging here uses start and count, not page numbers; the uid is empty when there is no user
     * info.
     */
    public static String getLikeListUrl(LikeListRequest such) {
        if(such != null){
            int start = such.getStart();
            int count = such.getCount();
            String digest =  such.getDigest();
            AppSettings userInfo = UserInfoHelper.getUserInfo();
            String uid = "";
            if (userInfo != null) {
                uid = String.valueOf(userInfo.getUid());
            }
            StringBuilder sb = new StringBuilder();
            sb.append(artistFeedsHost);
            sb.append("/qz.s?");
            sb.append("f=").append("web");
            sb.append("&");
            sb.append(buildCommonParams());
            sb.append("&type=").append("get_like_list");
            sb.append("&uid=").append(uid);
            sb.append("&start=").append(start);
            sb.append("&count=").append(count);
            sb.append("&digest=").append(digest);
            return sb.toString();
        }
        return null;
    }



    /**
     * Every session field defaults to an empty string when no user info exists, so the URL is
     * still built for a logged-out user, with empty user_id and session_id.
     */
    public static String getAudioBookH5Url(long albumId, long songId, boolean vipEnter) {
        String uid = "";
        String sid = "";
        String userName = "";
        String nickName = "";
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            uid = String.valueOf(userInfo.getUid());
            sid = userInfo.getSid();
            userName = userInfo.getUserName();
            nickName = userInfo.getNickName();
        }
        StringBuilder b = new StringBuilder();
        b.append("https://h5app.musicsvc.example/m/audiobooksh5/index.html?");
        b.append("user_id=");
        b.append(uid);
        b.append("&device_id=");
        b.append(DeviceUtils.getDeviceId());
        b.append("&session_id=");
        b.append(sid);
        b.append("&album_id=");
        b.append(albumId);
        b.append("&song_id=");
        b.append(songId);
        b.append("&server_env=");
        b.append("prod");
        b.append("&source=");
        b.append(DeviceUtils.installFileName);
        b.append("&channel_id=");
        b.append("carct");
        b.append("&version_id=");
        b.append(DeviceUtils.appTag);
        // Names are added only when the encoded value is non-empty, so a blank user name or nick
        // name leaves its parameter out entirely.
        String encodedUserName = StringUtils2.urlEncode(userName, "UTF-8");
        if (!TextUtils.isEmpty(encodedUserName)) {
            b.append("&user_name=");
            b.append(encodedUserName);
        }
        String encodedNickName = StringUtils2.urlEncode(nickName, "UTF-8");
        if (!TextUtils.isEmpty(encodedNickName)) {
            b.append("&nick_name=");
            b.append(encodedNickName);
        }
        b.append("&vipenter=");
        b.append(vipEnter);
        b.append("&q36=").append(ChannelInfo.getQ36());
        return b.toString();
    }

    /**
     * Same session lookup as getAudioBookH5Url, but this URL has no device, album or song fields.
     */
    public static String getVipH5Url() {
        String uid = "";
        String sid = "";
        String userName = "";
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            uid = String.valueOf(userInfo.getUid());
            sid = userInfo.getSid();
            userName = userInfo.getUserName();
        }
        StringBuilder b = new StringBuilder();
        b.append("https://h5app.musicsvc.example/m/audiobooksh5/index_vip.html?");
        b.append("server_env=prod");
        b.append("&user_id=");
        b.append(uid);
        b.append("&session_id=");
        b.append(sid);
        b.append("&from=user_info");
        b.append("&source=");
        b.append(DeviceUtils.installFileName);
        b.append("&q36=");
        b.append(ChannelInfo.getQ36());
        // Unlike getAudioBookH5Url, the emptiness check here is made on the raw name before
        // encoding.
        if (!TextUtils.isEmpty(userName)) {
            b.append("&user_name=");
            b.append(StringUtils2.urlEncode(userName, "UTF-8"));
        }
        return b.toString();
    }

    /**
     * The string is turned into bytes with the platform default charset, transformed by
     * CryptUtil.encrypt with xorKey, then Base64 encoded. A null argument throws a
     * NullPointerException at getBytes.
     */
    public static String encrypt(String ori)  {
        byte[] dst = ori.getBytes();
        dst = CryptUtil.encrypt(dst, dst.length, xorKey, xorKeyLength);
        return new String(CryptoUtil.Base64Codec.encodeBytes(dst,dst.length));
    }

    /**
     * The query is only the common parameters, which start without '&' and so follow the '?'
     * directly.
     */
    public static String getClassifyUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(tingshuHost);
        sb.append("/v2/api/product/classify/getClassify?");
        sb.append(buildCommonParams());
        return sb.toString();
    }

    /**
     * The device part is built once and cached in baseParams; login uid, sid and temporary pay uid
     * are read again on every call. The result starts with "from=" and has no leading '&', so
     * callers put it right after '?' or add their own '&'.
     */
    private static String buildCommonParams() {
        if (baseParams == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("from=").append("carct");
            sb.append("&carSource=").append(AppConfig.installFileName);
            sb.append("&src=").append(DeviceUtils.installFileName);
            sb.append("&sx=").append("12345678");
            sb.append("&devType=").append(Build.MODEL);
            sb.append("&dev_name=").append(DeviceUtils.devName);
            sb.append("&prod=").append(DeviceUtils.appTag);
            sb.append("&source=").append(DeviceUtils.installFileName);
            sb.append("&version=").append(DeviceUtils.versionName);
            baseParams = sb.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseParams);

        // Read fresh on each call so that a login or logout takes effect at once without resetting
        // baseParams. localUid becomes -1 when no temporary pay uid is stored.
        String loginUid = ConfigStore.getString("", "login_uid", "");
        String loginSid = ConfigStore.getString("", "login_sid", "");
        int temporary_pay_uid = ConfigStore.getInt("", "temporary_pay_uid", -1);
        // 设备
        sb.append("&devResolution=").append(DeviceUtils.screenWidth).append("x").append(DeviceUtils.screenHeight);
        sb.append("&dev_id=").append(DeviceUtils.getAppUid()).append("_tscar");
        sb.append("&q36=").append(ChannelInfo.getQ36());
        sb.append("&loginUid=").append(loginUid);
        sb.append("&loginSid=").append(loginSid);
        sb.append("&localUid=").append(temporary_pay_uid);
        return sb.toString();
    }

    /**
     * The host is hard-coded here. The request must be non-null, because its getters are called
     * without a guard.
     */
    public static String getArtistAlbumsUrl(ArtistAlbumsRequest request) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://search.musicsvc.example/r.s?");
        sb.append("stype=albumlist");
        sb.append("&mobi=1");
        sb.append("&pcmp4=1");
        sb.append("&artistid=").append(request.getArtistId());
        sb.append("&pn=").append(request.getPage());
        sb.append("&rn=").append(request.getPageSize());
        sb.append("&vipver=").append(DeviceUtils.versionName);
        sb.append("&q36=").append(ChannelInfo.getQ36());
        return sb.toString();
    }

    /**
     * Must get a non-null request. It relies on getUserParams ending with '&' so that "pn=" can
     * follow directly.
     */
    public static String getRankListUrl(RankListRequest request) {
        StringBuffer sb = new StringBuffer();
        sb.append(tingshuHost);
        sb.append("/v2/api/product/rank/dataList?");
        sb.append(getUserParams());
        sb.append("pn=");
        // The request page is zero-based and is sent one-based: page 0 goes out as pn=1.
        sb.append(request.getPage() + 1);
        sb.append("&rn=");
        sb.append(request.getPageSize());
        sb.append("&tabId=");
        sb.append(request.getTabId());
        // A negative id means no id, and the parameter is left out.
        if (request.getId() >= 0) {
            sb.append("&id=");
            sb.append(request.getId());
        }
        return sb.toString();
    }

    /**
     * A null request returns null. uid comes from UserInfoHelper, while loginUid inside the common
     * parameters comes from ConfigStore.
     */
    public static String getAlbumDataUrl(AlbumInfoRequest request) {
        if (request == null) return null;
        String uid = "";
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        if (userInfo != null) {
            uid = String.valueOf(userInfo.getUid());
        }
        StringBuilder sb = new StringBuilder();
        sb.append(mobileBaseDataHost);
        sb.append("/basedata.s?");
        sb.append(buildCommonParams());
        sb.append("&type=get_album_info");
        sb.append("&szb=1");
        sb.append("&uid=").append(uid);
        sb.append("&id=").append(request.getAlbumId());
        return sb.toString();
    }


    /**
     * The request must be non-null, since getAlbumIds is called without a guard. The Android id is
     * sent both as user and as android_id.
     */
    public static String getAudioBookPlayUrl(AudioBookPlayRequest request) {
        String uid ="";
        String sid ="";
        StringBuilder sb = new StringBuilder();
        sb.append("http://audiobookpay.musicsvc.example/a.p?");
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        if(userInfo != null){
            uid = String.valueOf(userInfo.getUid());
            sid = userInfo.getSid();
        }
        sb.append("uid=").append(uid);
        sb.append("&loginSid=").append(sid);
        sb.append("&user=").append(DeviceUtils.getAndroidId());
        sb.append("&android_id=").append(DeviceUtils.getAndroidId());
        sb.append("&").append(buildCommonParams());
        sb.append("&op=query");
        sb.append("&action=play");
        sb.append("&albumids=").append(request.getAlbumIds());
        return sb.toString();
    }

    /**
     * The page is shifted to one-based, as in getRankListUrl.
     */
    public static String getBoutiqueUrl(BoutiqueRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        String uid = "";
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        if(userInfo != null){
            uid = String.valueOf(userInfo.getUid());
        }
        sb.append(tingshuHost);
        sb.append("/tingshu/api/page/boutique/getBoutiqueData?");
        sb.append("version=");
        sb.append(DeviceUtils.versionName);
        sb.append("&");
        sb.append(buildCommonParams());
        sb.append("&userId=");
        sb.append(uid);
        sb.append("&pn=");
        sb.append(request.getPage() + 1);
        sb.append("&rn=");
        sb.append(request.getPageSize());
        sb.append("&pt=");
        sb.append(request.getPt());
        return sb.toString();
    }


    /**
     * filtertype=2 is fixed. start and count are sent as given.
     */
    public static String getBoughtAudiobookUrl(BoughtAudioBookRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        String uid = "";
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        if(userInfo != null){
            uid = String.valueOf(userInfo.getUid());
        }
        sb.append(musicPayHost);
        sb.append("/music.pay?");
        sb.append(buildCommonParams());
        sb.append("&op=bought_audiobook&filtertype=2");
        sb.append("&uid=").append(uid);
        sb.append("&start=").append(request.getStart());
        sb.append("&count=").append(request.getCount());
        return sb.toString();
    }

    /**
     * vip is 1 for VIP requests and left empty otherwise.
     */
    public static String getRecommendUrl(RecommendRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        String uid = "";
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        if(userInfo != null){
            uid = String.valueOf(userInfo.getUid());
        }
        sb.append(tingshuHost);
        sb.append("/v2/api/product/car/recommend?");
        sb.append("version=");
        sb.append(DeviceUtils.versionName);
        sb.append("&");
        sb.append(buildCommonParams());
        sb.append("&uid=");
        sb.append(uid);
        sb.append("&appuid=");
        sb.append(DeviceUtils.getAppUid());
        sb.append("&notrace=");
        sb.append('0');
        sb.append("&vip=");
        if(request.isVip()){
            sb.append('1');
        }
        sb.append("&pn=");
        sb.append(request.getPage() + 1);
        sb.append("&rn=");
        sb.append(request.getPageSize());
        return sb.toString();
    }

    /**
     * The page is sent unchanged, not shifted by 1.
     */
    public static String getAlbumMusicListUrl(AlbumMusicListRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append(mobiHost);
        sb.append("/mobiweb.s?");
        sb.append(buildCommonParams());
        sb.append("&pn=");
        sb.append(request.getPage());
        sb.append("&rn=");
        sb.append(request.getPageSize());
        sb.append("&f=web");
        sb.append("&type=get_musiclist_by_albumid");
        sb.append("&albumid=");
        sb.append(request.getAlbumId());
        sb.append("&sortby=");
        sb.append(request.getSortBy());
        return sb.toString();
    }

    /**
     * The album ids are appended exactly as getAlbumIds returns them, with no encoding.
     */
    public static String getAudioBookPolicyUrl(AudioBookPolicyRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append("http://audiobookpay.musicsvc.example/a.p?");
        sb.append(buildCommonParams());
        sb.append("&op=policy");
        sb.append("&audiobook=1");
        sb.append("&albumids=").append(request.getAlbumIds());
        return sb.toString();
    }

    /**
     * The request must be non-null, since this builder has no null guard. The page is sent
     * one-based.
     */
    public static String getFilterAlbumsUrl(FilterAlbumsRequest request) {
        StringBuilder sb = new StringBuilder();
        sb.append(tingshuHost);
        sb.append("/v2/api/search/filter/albums?");
        sb.append(buildCommonParams());
        sb.append("&categoryId=").append(request.getCategoryId());
        sb.append("&classifyId=").append(request.getClassifyId());
        sb.append("&filterType=").append(request.getFilterType());
        sb.append("&sortType=").append(request.getSortType());
        sb.append("&pn=").append(request.getPage() + 1);
        sb.append("&rn=").append(request.getPageSize());
        return sb.toString();
    }

    /**
     * A null request returns null; only the category and classify ids are sent.
     */
    public static String getFilterListUrl(FilterListRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append(tingshuHost);
        sb.append("/v2/api/search/filter/list?");
        sb.append(buildCommonParams());
        sb.append("&categoryId=").append(request.getCategoryId());
        sb.append("&classifyId=").append(request.getClassifyId());
        return sb.toString();
    }

    /**
     * Each pair, including the last, ends with '&', so callers append their next key with no
     * separator. Login values are read from ConfigStore on each call, and localUid falls back to
     * -1.
     */
    private static String getUserParams() {
        String uid = ConfigStore.getString("", "login_uid", "");
        String loginSid = ConfigStore.getString("", "login_sid", "");
        int temporary_pay_uid = ConfigStore.getInt("", "temporary_pay_uid", -1);
        StringBuilder sb = new StringBuilder();
        sb.append("user=").append(DeviceUtils.getDeviceId()).append("&");
        sb.append("loginUid=").append(uid).append("&");
        sb.append("loginSid=").append(loginSid).append("&");
        sb.append("localUid=").append(temporary_pay_uid).append("&");
        sb.append("carSource=").append(AppConfig.installFileName).append("&");
        sb.append("prod=").append(DeviceUtils.appTag).append("&");
        sb.append("corp=").append("musicsvc").append("&");
        sb.append("vipver=").append(DeviceUtils.versionName).append("&");
        sb.append("source=").append(DeviceUtils.installFileName).append("&");
        sb.append("packageName=").append(DeviceUtils.getPackageName()).append("&");
        sb.append("packageSign=").append(DeviceUtils.getPackageSign()).append("&");
        sb.append("q36=").append(ChannelInfo.getQ36()).append("&");
        return sb.toString();
    }

    /**
     * Like the other cloud play builders, only the channel value is added to the query.
     */
    public static String getCloudDeleteUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(tingshuHost);
        sb.append("/v2/api/cloud/play/delete?");
        sb.append("q36=").append(ChannelInfo.getQ36());
        return sb.toString();
    }

    /**
     * Returns "s" or "" to be placed between "http" and "://".
     */
    public static String getHttpsSuffix() {
        return httpsEnabled ? "s" : "";
    }

    /**
     * isContinue is written as the boolean text "true" or "false".
     */
    public static String getFmAlbumNearMusicUrl(FmAlbumNearMusicRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append(wapiHost);
        sb.append("/api/album/data/getFmAlbumNearMusic?");
        sb.append(buildCommonParams());
        sb.append("&mid=").append(request.getMid());
        sb.append("&isContinue=").append(request.isContinue());
        sb.append("&sort=").append(request.getSort());
        sb.append("&rn=").append(request.getPageSize());
        return sb.toString();
    }

    /**
     * Login uid and sid come from UserInfoHelper and are empty when there is no user info. The
     * page is sent unchanged.
     */
    public static String getOrderListUrl(OrderListRequest request) {
        if (request == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append("http://audiobooks.musicsvc.example/v2/api/pay/orderCenter/orderList?");
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        String loginUid = "";
        String loginSid = "";
        if (userInfo != null) {
            loginUid = String.valueOf(userInfo.getUid());
            loginSid = userInfo.getSid();
        }
        sb.append("loginUid=").append(loginUid);
        sb.append("&sid=").append(loginSid);
        sb.append("&orderType=").append(request.getOrderType());
        sb.append("&pn=").append(request.getPage());
        sb.append("&rn=").append(request.getPageSize());
        sb.append("&q36=").append(ChannelInfo.getQ36());
        return sb.toString();
    }

    public static String getCloudQueryUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(tingshuHost);
        sb.append("/v2/api/cloud/play/query?");
        sb.append("q36=").append(ChannelInfo.getQ36());
        return sb.toString();
    }

    /**
     * The album id's decimal text is encoded with CryptoUtil.Base64Codec.encodeXor and the key,
     * and the result forms one path segment. The file name is appended raw, followed by the
     * channel value.
     */
    public static String getResourceUrl(long albumId, String fileName){
        StringBuilder sb = new StringBuilder();
        sb.append("http://cxcnd.musicsvc.example/tingshu/res/");
        String encryptKey = "YOUR_RESOURCE_KEY";
        byte[] idBytes = String.valueOf(albumId).getBytes();
        if(idBytes == null) return null;
        char[] id = CryptoUtil.Base64Codec.encodeXor(idBytes, idBytes.length, encryptKey);
        sb.append(new String(id));
        sb.append("/").append(fileName).append("?").append("q36=").append(ChannelInfo.getQ36());
        return sb.toString();
    }

    /**
     * A null request returns null. The page is sent one-based.
     */
    public static String getSearchUrl(SearchRequest request) {
        if (request == null) return null;
        String wd = request.getKeyword();
        StringBuilder sb = new StringBuilder();
        try {
            // If encoding throws, for example on a null keyword, the stack trace is printed and
            // the unencoded value is appended.
            wd = URLEncoder.encode(wd, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append(tingshuHost);
        sb.append("/v2/api/search/Search?");
        sb.append(buildCommonParams());
        sb.append("&type=").append(request.getType());
        sb.append("&wd=").append(wd);
        sb.append("&pn=").append(request.getPage()+1);
        sb.append("&rn=").append(request.getPageSize());
        return sb.toString();
    }

    /**
     * The cached prefix begins with '&', and the login values are appended fresh on each call, so
     * the string returned starts with "&source=".
     */
    private static String getLoginParams() {
        if(StringUtils2.isEmpty(commonParams)){
            commonParams = "&source=" + AppConfig.installFileName +
                    "&uid=" + DeviceUtils.getDeviceId() +
                    "&v=" + DeviceUtils.appTag;
        }
        StringBuilder params = new StringBuilder(commonParams);
        String uid = ConfigStore.getString("", "login_uid", "");
        String sid = ConfigStore.getString("", "login_sid", "");
        int temporary_pay_uid = ConfigStore.getInt("", "temporary_pay_uid", -1);
        params.append("&loginUid=").append(uid);
        params.append("&loginSid=").append(sid);
        params.append("&localUid=").append(temporary_pay_uid);
        return params.toString();
    }

    /**
     * The parameters are built in plain text and logged with rid, format and bitrate before being
     * encrypted. The whole string, starting with '&', becomes the value of q.
     */
    public static String getSongUrl(long rid, String format, String bitrate) {
        StringBuilder params = new StringBuilder(getLoginParams());
        params.append("&type=convert_url2");
        params.append("&br=").append(bitrate);
        params.append("&format=").append(format);
        params.append("&rid=").append(rid);
        params.append("&q36=").append(ChannelInfo.getQ36());
        LogManager.info("ChangtingUrlUtils", "getSongUrl rid:" + rid + " format:" + format + " br:" + bitrate);
        // encrypt's Base64 output is appended without URL encoding.
        return "http://mobi.musicsvc.example/mobi.s?f=musicsvc&q=" + encrypt(params.toString());
    }
}
