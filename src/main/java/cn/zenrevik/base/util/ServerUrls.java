/*
 * Builds the server address strings the app calls, grouped by feature into nested holder classes.
 * Each URL starts in buildUrl, which picks http or https from a scheme code and appends the host
 * that KuwoHost.resolveHost gives for a KuwoHost.Host constant. The caller then appends a fixed
 * path, which mostly ends in a question mark so query parameters can follow. All methods except
 * carPayFaqUrl go through baseUrl, whose scheme follows AppInfo.isHttpsEnabled. Nothing is cached:
 * every call reads the setting and resolves the host again and returns a new string.
 */
package cn.zenrevik.base.util;

/**
 * 统一管理所有服务器地址。
 */
public class ServerUrls {

    /** 新 API 域名（/api/bd/ 接口） */
    private static StringBuilder wbdHost() {
        // Starts the host for the /api/bd/ endpoints, which most nested groups build on.
        return baseUrl(KuwoHost.Host.WBD);
    }

    /** 开放 API 域名（/openapi/ 接口） */
    private static StringBuilder wapiHost() {
        // Starts the host for the /openapi/ endpoints, used by the car, car pay, child mode,
        // audiobook and vinyl URLs.
        return baseUrl(KuwoHost.Host.WAPI);
    }

    // ==================== 构建方法 ====================

    /**
     * 构建基础 URL，协议由配置决定
     */
    private static StringBuilder baseUrl(KuwoHost.Host host) {
        return buildUrl(host, 3);
    }

    /**
     * 构建 URL，支持 HTTP/HTTPS 切换
     */
    private static StringBuilder buildUrl(KuwoHost.Host host, int type) {
        // A new builder on each call lets every caller append its own path without changing
        // another URL.
        StringBuilder sb = new StringBuilder();
        String hostValue = KuwoHost.resolveHost(host);
        if (isSecureScheme(type)) {
            sb.append("https://");
        } else {
            sb.append("http://");
        }
        // The host gets no trailing slash, so any path appended later must begin with one, as all
        // the paths here do.
        sb.append(hostValue);
        return sb;
    }

    static boolean shouldUseHttps() {
        // baseUrl and LoginUrls.loginBaseBuilder both read this one switch, so the login host and
        // its scheme are always chosen from the same value.
        return AppInfo.isHttpsEnabled();
    }

    /**
     * 判断是否需要 HTTPS：3 跟随配置，2 强制 HTTPS，其余为 HTTP
     */
    static boolean isSecureScheme(int scheme) {
        // For example, code 3 gives the AppInfo.isHttpsEnabled value, which is false; code 2 gives
        // true; code 1, which carPayFaqUrl uses, gives false and so http.
        if (scheme == 3) {
            return shouldUseHttps();
        }
        return scheme == 2;
    }

    // ==================== URL 生成方法 ====================

    static String regUrl() {
        // Ends with a question mark so the caller can add query parameters right after it; most
        // URLs below follow the same pattern.
        return baseUrl(KuwoHost.Host.MREG).append("/regsvr.auth?").toString();
    }

    static String baseDataUrl() {
        return baseUrl(KuwoHost.Host.BASE_DATA).append("/basedata.s?").toString();
    }

    static String vehicleMergeUrl() {
        return baseUrl(KuwoHost.Host.VIP).append("/vehicle/merge?").toString();
    }

    static String carPayFaqUrl() {
        return buildUrl(KuwoHost.Host.VIP, 1).append("/Car_Pay/faq.html").toString();
    }

    static String musicLogUrl() {
        return baseUrl(KuwoHost.Host.LOG).append("/music.yl?").toString();
    }

    static String musicPayUrl() {
        // Uses the MUSIC_PAY host. MusicApiUrls.musicPayUrl has the same path on the PAY host, so
        // the two resolve through different host constants.
        return baseUrl(KuwoHost.Host.MUSIC_PAY).append("/music.pay?").toString();
    }

    static String audioTrialUrl() {
        return baseUrl(KuwoHost.Host.MUSIC_PAY30).append("/audi.tion?").toString();
    }

    static String carPayIndexUrl() {
        return baseUrl(KuwoHost.Host.VIP).append("/Car_Pay/index.html?").toString();
    }

    static String mobiUrl() {
        return baseUrl(KuwoHost.Host.MOBI).append("/mobi.s?").toString();
    }

    static String secondaryMobiUrl() {
        // Same path as mobiUrl, but on the NMOBI host.
        return baseUrl(KuwoHost.Host.NMOBI).append("/mobi.s?").toString();
    }

    static String recommendUrl() {
        return baseUrl(KuwoHost.Host.RCM).append("/rec.s?").toString();
    }

    static String picUrl() {
        return baseUrl(KuwoHost.Host.PIC).append("/pic.web?").toString();
    }

    static String searchUrl() {
        return baseUrl(KuwoHost.Host.SEARCH).append("/r.s?").toString();
    }

    static String mgxhUrl() {
        return baseUrl(KuwoHost.Host.MGXHTJ).append("/mgxh.s?").toString();
    }

    static String tagListUrl() {
        return baseUrl(KuwoHost.Host.ST).append("/mobicase/taglist.jsp?").toString();
    }

    static String sublistUrl() {
        return baseUrl(KuwoHost.Host.NMSUBLIST).append("/mobi.s?").toString();
    }

    static String artistFeedUrl() {
        return baseUrl(KuwoHost.Host.ARTIST_FEEDS).append("/qz.s?").toString();
    }

    // --- FM/书籍相关 ---
    static class FmBookUrls {
        private static StringBuilder wbdBuilder() {
            // Builds the same WBD base as the outer wbdHost, private to this group.
            return baseUrl(KuwoHost.Host.WBD);
        }

        static String fmRadioInfoUrl() {
            // Ends in a slash rather than a query mark, so whatever the caller appends continues
            // the path. The next URL works the same way.
            return wbdBuilder().append("/api/fmradio/radio_info/").toString();
        }

        static String fmRadioDateListUrl() {
            return wbdBuilder().append("/api/fmradio/radio_date_list/").toString();
        }

        static String fmCollectAltUrl() {
            // Returns the same string as fmCollectUrl, but a change to one does not change the
            // other.
            return wbdBuilder().append("/api/fmradio/collect?").toString();
        }

        static String fmCollectUrl() {
            return wbdBuilder().append("/api/fmradio/collect?").toString();
        }

        static String playlistUpdateUrl() {
            // Grouped with FM and books, but this URL and the next point at playlist endpoints on
            // the same WBD host.
            return wbdBuilder().append("/api/bd/playlist/update?").toString();
        }

        static String playlistMusicQueryUrl() {
            return wbdBuilder().append("/api/bd/playlist/music/query?").toString();
        }

        static String fmCollectStatusUrl() {
            return wbdBuilder().append("/api/fmradio/collect_status?").toString();
        }

        static String bookNewsLocationUrl() {
            return wbdBuilder().append("/api/bd/book/news/location?").toString();
        }

        static String bookNewsLocationNewsUrl() {
            return wbdBuilder().append("/api/bd/book/news/locationNews?").toString();
        }

        static String bookNewsCategoryUrl() {
            return wbdBuilder().append("/api/bd/book/news/category?").toString();
        }

        static String bookNewsCategoryNewsUrl() {
            return wbdBuilder().append("/api/bd/book/news/categoryNews?").toString();
        }

        static String bookNewsLocationNewsAltUrl() {
            // Returns the same string as bookNewsLocationNewsUrl.
            return wbdBuilder().append("/api/bd/book/news/locationNews?").toString();
        }
    }

    // --- 播放列表相关 ---
    static class PlaylistUrls {
        static String playlistRefreshUrl() {
            // Each URL in this group is the WBD host plus an /api/bd/ path that ends in a query
            // mark.
            return wbdHost().append("/api/bd/playlist/music/refresh?").toString();
        }

        static String musicPauseUrl() {
            return wbdHost().append("/api/bd/music/pause?").toString();
        }

        static String playlistGeneralUrl() {
            return wbdHost().append("/api/bd/playlist/general?").toString();
        }
    }

    // --- 云歌单 ---
    static class CloudPlaylistUrls {
        static String cloudPlaylistUrl() {
            // Uses the CLOUD_OLD host and the old pl.svc path, not the WBD host that the other
            // playlist URLs use.
            return baseUrl(KuwoHost.Host.CLOUD_OLD).append("/pl.svc?").toString();
        }
    }

    // --- 专辑/喜欢相关 ---
    static class AlbumLikeUrls {
        static String likeListUrl() {
            return wbdHost().append("/api/bd/music/likelist?").toString();
        }

        static String musicLikeUrl() {
            return wbdHost().append("/api/bd/music/like?").toString();
        }

        static String isMusicLikeUrl() {
            return wbdHost().append("/api/bd/music/islike?").toString();
        }

        static String albumDetailUrl() {
            // The album segment in this path and in the next one is fixed, so callers can change
            // only the query.
            return wbdHost().append("/api/bd/album/501?").toString();
        }

        static String albumMusicUrl() {
            return wbdHost().append("/api/bd/album/501/music?").toString();
        }
    }

    // --- 音乐 API 相关 ---
    static class MusicApiUrls {
        static String musicSearchByKeywordUrl() {
            return wbdHost().append("/api/bd/music/searchByKeyword?").toString();
        }

        static String hotKeywordUrl() {
            return wbdHost().append("/api/bd/music/hot_keyword?").toString();
        }

        static String albumInfoUrl() {
            return wbdHost().append("/api/bd/album/album_info?").toString();
        }

        static String artistInfoUrl() {
            return wbdHost().append("/api/bd/artist/artist_info?").toString();
        }

        static String musicSearchByKeywordAltUrl() {
            // Returns the same string as musicSearchByKeywordUrl.
            return wbdHost().append("/api/bd/music/searchByKeyword?").toString();
        }

        static String playlistByPidUrl() {
            return wbdHost().append("/api/bd/playlist/get_playlist_by_pid?").toString();
        }

        static String lyricUrl() {
            return wbdHost().append("/api/bd/music/get_lyric?").toString();
        }

        static String queryMusicAllUrl() {
            return wbdHost().append("/api/bd/music/query_music_all?").toString();
        }

        static String musicInfoUrl() {
            return wbdHost().append("/api/bd/music/info?").toString();
        }

        static String newRadioUrl() {
            // Uses the GXH2 host rather than WBD, one of the few URLs in this group with its own
            // host.
            return baseUrl(KuwoHost.Host.GXH2).append("/newradio.nr?").toString();
        }

        static String playlistRecommendUrl() {
            return wbdHost().append("/api/bd/playlist/recommend?").toString();
        }

        static String sceneUrl() {
            return wbdHost().append("/api/bd/scene?").toString();
        }

        static String searchAlbumUrl() {
            return wbdHost().append("/api/bd/album/search_album?").toString();
        }

        static String searchArtistUrl() {
            return wbdHost().append("/api/bd/artist/search_artist?").toString();
        }

        static String searchDirectUrl() {
            return wbdHost().append("/api/bd/recommend/searchDirect?").toString();
        }

        static String searchMusicUrl() {
            return wbdHost().append("/api/bd/music/search_music?").toString();
        }

        static String searchMusicAccurateUrl() {
            return wbdHost().append("/api/bd/music/search_music_accurate?").toString();
        }

        static String searchPlaylistByKeyUrl() {
            return wbdHost().append("/api/bd/playlist/search_by_key?").toString();
        }

        static String artistAlbumUrl() {
            return wbdHost().append("/api/bd/artist/artist_album?").toString();
        }

        static String artistMusicUrl() {
            return wbdHost().append("/api/bd/artist/artist_music?").toString();
        }

        static String artistClassifyUrl() {
            return wbdHost().append("/api/bd/artist/artist_classify?").toString();
        }

        static String similarMusicUrl() {
            return wbdHost().append("/api/bd/music/similar_music?").toString();
        }

        static String playlistByTagIdUrl() {
            return wbdHost().append("/api/bd/playlist/get_playlist_by_tagId?").toString();
        }

        static String carSoundSceneListUrl() {
            // Uses the open API host, not WBD. This group mixes both hosts, so check which builder
            // a method uses before editing its path.
            return wapiHost().append("/openapi/v1/car/soundScene/sceneList?").toString();
        }

        static String albumMusicByIdUrl() {
            return wbdHost().append("/api/bd/album/music?").toString();
        }

        static String vipZoneCategoryListUrl() {
            return wbdHost().append("/api/bd/recommend/vipzone_category_list?").toString();
        }

        static String subscribeArtistUrl() {
            return wbdHost().append("/api/bd/artist/subscribeArtist?").toString();
        }

        static String musicPayUrl() {
            // The PAY host with the same path as the outer musicPayUrl, which uses MUSIC_PAY
            // instead.
            return baseUrl(KuwoHost.Host.PAY).append("/music.pay?").toString();
        }

        static String tryTokenUrl() {
            // Uses the same switch prefix as CarPayUrls.carPaySwitchUrl, followed by a tryToken
            // segment.
            return wapiHost().append("/openapi/v1/car/lazy/pay/switch/tryToken?").toString();
        }

        static String userVipInfoUrl() {
            return wbdHost().append("/api/bd/user/getUserVipInfo?").toString();
        }

        static String bangAllListUrl() {
            return wbdHost().append("/api/bd/bang/allBangList?").toString();
        }

        static String carZoneInfoByTagIdUrl() {
            return wapiHost().append("/openapi/v1/car/modelContent/queryZoneInfoByTagId?").toString();
        }

        static String vipZoneUrl() {
            return wbdHost().append("/api/bd/recommend/vip_zone?").toString();
        }

        static String bangInfoUrl() {
            return wbdHost().append("/api/bd/bang/bang_info?").toString();
        }

        static String internalZoneUrl() {
            return wbdHost().append("/api/internal/bd/zone?").toString();
        }

        static String bangListUrl() {
            return wbdHost().append("/api/bd/bang/bang_list?").toString();
        }

        static String bangInfoAltUrl() {
            // Returns the same string as bangInfoUrl.
            return wbdHost().append("/api/bd/bang/bang_info?").toString();
        }

        static String carRecUrl() {
            return wbdHost().append("/api/bd/recommend/carRec?").toString();
        }

        static String carSongListUrl() {
            // Uses the VIP1 host, which CarPayUrls.vipSysInfoUrl also uses.
            return baseUrl(KuwoHost.Host.VIP1).append("/vip_adv/v2/vipzone/carSongList?").toString();
        }

        static String radioSearchUrl() {
            return wbdHost().append("/api/bd/radio/search?").toString();
        }

        static String singerTypeListUrl() {
            return wapiHost().append("/openapi/v1/car/singerType/list?").toString();
        }

        static String classifyTagUrl() {
            return wbdHost().append("/api/bd/playlist/classify_tag?").toString();
        }

        static String internalPlaysUrl() {
            return wbdHost().append("/api/internal/bd/getPlays?").toString();
        }

        static String radioListUrl() {
            return wbdHost().append("/api/bd/radio/list?").toString();
        }

        static String radioMusicUrl() {
            return wbdHost().append("/api/bd/radio/music?").toString();
        }

        static String albumLikeUrl() {
            return wbdHost().append("/api/bd/album/like?").toString();
        }

        static String likePlaylistUrl() {
            return wbdHost().append("/api/bd/playlist/like_playlist?").toString();
        }

        static String collectStatusUrl() {
            return wbdHost().append("/api/bd/user/collectStatus?").toString();
        }

        static String carHiresZoneUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/hires/zone?").toString();
        }

        static String gxhMcUrl() {
            return wbdHost().append("/api/bd/recommend/gxh_mc?").toString();
        }

        static String gxhHotUrl() {
            return wbdHost().append("/api/bd/recommend/gxh_hot?").toString();
        }

        static String dailyMusicUrl() {
            return wbdHost().append("/api/bd/playlist/dailyMusic?").toString();
        }

        static String gxhReviewUrl() {
            return wbdHost().append("/api/bd/recommend/gxh_review?").toString();
        }

        static String dailyNewSongsUrl() {
            return wbdHost().append("/api/bd/recommend/dailyNewSongs?").toString();
        }

        static String playlistMusicByPidUrl() {
            return wbdHost().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        static String playlistMusicByPidAltUrl() {
            // Returns the same string as playlistMusicByPidUrl.
            return wbdHost().append("/api/bd/playlist/getMusicByPid?").toString();
        }

        static String carSceneListUrl() {
            return wapiHost().append("/openapi/v1/car/scene/list?").toString();
        }

        static String carPlaylistInfoListUrl() {
            return wapiHost().append("/openapi/v1/car/playlistInfo/list?").toString();
        }

        static String carDigestAlbumUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/digest/album?").toString();
        }

        static String carDigestAlbumDetailUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/digest/album/detail?").toString();
        }
    }

    // --- VIP 相关 ---
    static class VipUrls {
        static String shoppingUrl() {
            // Shopping goes through the WBD host, while vipInfoUrl uses the VIP host, so the two
            // VIP URLs resolve through different host constants.
            return wbdHost().append("/api/bd/user/shopping?").toString();
        }

        static String vipInfoUrl() {
            return baseUrl(KuwoHost.Host.VIP).append("/vehicle/vipinfo?").toString();
        }
    }

    // --- 视频相关 ---
    static class VideoUrls {
        static String mvListByMidUrl() {
            // Every video URL is the WBD host plus an /api/bd/video/ path that ends in a query
            // mark.
            return wbdHost().append("/api/bd/video/mvListByMid?").toString();
        }

        static String videoInfoUrl() {
            return wbdHost().append("/api/bd/video/info?").toString();
        }

        static String videoLikeUrl() {
            return wbdHost().append("/api/bd/video/like?").toString();
        }

        static String videoFeedUrl() {
            return wbdHost().append("/api/bd/video/feed?").toString();
        }

        static String videoSearchUrl() {
            return wbdHost().append("/api/bd/video/search?").toString();
        }

        static String mvPlayUrl() {
            return wbdHost().append("/api/bd/video/mvUrl?").toString();
        }
    }

    // --- 听书相关 ---
    static class TingshuUrls {
        static String tingshuDataListUrl() {
            // The audiobook data list comes from the open API host, not WBD.
            return wapiHost().append("/openapi/v1/tingshu/change/dataList?").toString();
        }
    }

    // --- 车载支付相关 ---
    static class CarPayUrls {
        static String carPaySwitchUrl() {
            // The switch, payBar, try and voiceTip URLs share the /openapi/v1/car/lazy/pay/switch
            // prefix on the open API host. vipSysInfoUrl uses the VIP1 host instead.
            return wapiHost().append("/openapi/v1/car/lazy/pay/switch?").toString();
        }

        static String carPayBarUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/pay/switch/payBar?").toString();
        }

        static String carPayTryUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/pay/switch/try?").toString();
        }

        static String vipSysInfoUrl() {
            return baseUrl(KuwoHost.Host.VIP1).append("/vip/v2/sysinfo?").toString();
        }

        static String carGxhCardConfigUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/gxhcardconfig?").toString();
        }

        static String carPayVoiceTipUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/pay/switch/voiceTip?").toString();
        }
    }

    // --- 前端 API 相关 (api2496) ---
    static class FrontApiUrls {

        static StringBuilder frontApiBuilder() {
            // Not private, so other classes in this package can build their own API2496 paths from
            // it. Each call returns a new builder.
            return baseUrl(KuwoHost.Host.API2496);
        }

        static String hotWordUrl() {
            return frontApiBuilder().append("/front/search/hotword?").toString();
        }

        static String searchAlbumFrontUrl() {
            return frontApiBuilder().append("/front/search/searchAlbum?").toString();
        }

        static String searchArtistFrontUrl() {
            return frontApiBuilder().append("/front/search/searchArtist?").toString();
        }

        static String artistSearchUrl() {
            return frontApiBuilder().append("/front/search/artist?").toString();
        }

        static String albumByArtistUrl() {
            return frontApiBuilder().append("/front/album/albumbyartist?").toString();
        }

        static String albumInfoFrontUrl() {
            return frontApiBuilder().append("/front/album/albuminfo?").toString();
        }

        static String albumStyleUrl() {
            return frontApiBuilder().append("/front/album/albumstyle?").toString();
        }

        static String newStyleRadioUrl() {
            return frontApiBuilder().append("/front/radio/newStyle?").toString();
        }

        static String vinylListUrl() {
            // The vinyl URLs are in this group, but they use the open API host, not API2496.
            return wapiHost().append("/openapi/v1/car/vinyl/list?").toString();
        }

        static String vinylCollectionUrl() {
            return wapiHost().append("/openapi/v1/car/vinyl/collection?").toString();
        }

        static String searchMusicFrontUrl() {
            return frontApiBuilder().append("/front/search/searchmusic?").toString();
        }
    }

    // --- 登录相关 ---
    static class LoginUrls {

        private static StringBuilder loginBaseBuilder() {
            if (shouldUseHttps()) {
                return baseUrl(KuwoHost.Host.LOGIN);
            }
            return baseUrl(KuwoHost.Host.AR_LOGIN);
        }

        static String autoLoginUrl() {
            // Ends with q= so the caller appends the q value directly. Every login URL in this
            // group carries f=ar except vuserUrl.
            return loginBaseBuilder().append("/US_NEW/kuwo/login/auto_login?f=ar&q=").toString();
        }

        static String loginUrl() {
            return loginBaseBuilder().append("/US_NEW/kuwo/login_kw?f=ar&q=").toString();
        }

        static String logoutUrl() {
            return loginBaseBuilder().append("/US_NEW/kuwo/login/logout?f=ar&q=").toString();
        }

        static String sendSmsUrl() {
            return loginBaseBuilder().append("/US_NEW/kuwo/send_sms?f=ar&q=").toString();
        }

        static String vuserUrl() {
            // Ends with a bare query mark, so the caller supplies all the parameters.
            return loginBaseBuilder().append("/US_NEW/kuwo/vuser?").toString();
        }
    }

    // --- 车载儿童模式相关 ---
    static class CarChildModelUrls {

        static String childModelIndexUrl() {
            // Each child mode URL is the open API host plus /openapi/v1/car/lazy/childmodel/ and
            // an action name that ends in a query mark.
            return wapiHost().append("/openapi/v1/car/lazy/childmodel/index?").toString();
        }

        static String albumListUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/childmodel/getAlbumList?").toString();
        }

        static String getAllClassifyUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/childmodel/getAllClassify?").toString();
        }

        static String rankTitleUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/childmodel/getRankTitle?").toString();
        }

        static String rankDataUrl() {
            return wapiHost().append("/openapi/v1/car/lazy/childmodel/getRankData?").toString();
        }
    }
}
