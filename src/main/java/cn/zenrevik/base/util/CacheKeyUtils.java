/*
 * Turns request objects into string cache keys, and stores and reads byte payloads in one cache
 * category under those keys. getKeyForRequest and getKeyForRequestType dispatch on a request's
 * runtime type to private builders. Each builder joins a fixed prefix with request fields, device
 * values and sometimes login data in a query-like string. getQukuKey and getVinylKey keep, replace
 * or drop a caller's key depending on the list type. Callers pass the key to cacheDataInCategory,
 * cacheDataWithParams or cacheIfEnabled to store, and to fetchCachedData to read. A null or empty
 * key means nothing is stored or read.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.mod.quku.OnlineListener;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;

import app.log.event.ActionRequest;
import app.log.event.AlbumQueryRequest;
import app.log.event.AlbumRequest;
import app.log.event.AlbumSearchRequest;
import app.log.event.ArtistAlbumRequest;
import app.log.event.ArtistIndexRequest;
import app.log.event.ArtistListRequest;
import app.log.event.ArtistQueryRequest;
import app.log.event.ArtistSearchRequest;
import app.log.event.BillboardIdsRequest;
import app.log.event.BillboardMusicRequest;
import app.log.event.BillboardRequest;
import app.log.event.CgiRequest;
import app.log.event.ChildrenRequest;
import app.log.event.ClickEvent;
import app.log.event.DailyDiscoveryEvent;
import app.log.event.DailyHotEvent;
import app.log.event.DailyNewEvent;
import app.log.event.DailyRecommendEvent;
import app.log.event.DailyReviewEvent;
import app.log.event.DefaultRequest;
import app.log.event.ExposureEvent;
import app.log.event.FiveOneAlbumRequest;
import app.log.event.HolidayRequest;
import app.log.event.HomeClassifyRequest;
import app.log.event.IdListRequest;
import app.log.event.ItemIdRequest;
import app.log.event.KeywordRequest;
import app.log.event.LastIdRequest;
import app.log.event.LongArrayEvent;
import app.log.event.LyricRequest;
import app.log.event.MinimalRequest;
import app.log.event.NewMusicRequest;
import app.log.event.OffsetRequest;
import app.log.event.PlainRequest;
import app.log.event.PlaylistSearchRequest;
import app.log.event.PurchaseTypeEvent;
import app.log.event.RadioEvent;
import app.log.event.RadioMusicEvent;
import app.log.event.RadioRequest;
import app.log.event.RadioSearchRequest;
import app.log.event.RadioStationRequest;
import app.log.event.RangeRequest;
import app.log.event.RecommendRequest;
import app.log.event.RecommendZoneRequest;
import app.log.event.ResourceIdRequest;
import app.log.event.SearchAllRequest;
import app.log.event.SongSearchRequest;
import app.log.event.SessionTokenRequest;
import app.log.event.SimpleRequest;
import app.log.event.ZoneRadioMoreEvent;
import app.log.event.SongListRequest;
import app.log.event.SongListTypeRequest;
import app.log.event.SongListVipEvent;
import app.log.event.TagSongRequest;
import app.log.event.TimestampRequest;
import app.log.event.UserRequest;
import app.log.event.ZoneRadioMoreRequest;

import channel.ChannelInfo;

import request.FmByCategoryRequest;
import request.FmByLocationRequest;
import request.FmCategoryRequest;
import request.FmContentRequest;
import request.FmHomeRequest;
import request.FmInfoRequest;
import request.FmLocationRequest;
import request.FmRecommendRequest;
import request.FmRequest;
import request.FmTrackRequest;
import request.VideoListRequest;

/**
 * Holds only static members. The one shared state is the cache category constant, and most
 * builders log the key they return.
 */
public class CacheKeyUtils {

    /**
     * Every store and read in this class uses this category's name; cacheDataInCategory also takes
     * its expiry seconds and version from it.
     */
    private static final CacheCategoryNames cacheCategory = CacheCategoryNames.CATEGORY_QUKU_TYPE;

    /**
     * 是否启用缓存，启用时才开启本地读取和存储
     *
     * @return true表示启用
     */
    public static boolean isCacheEnabled() {
        // Only fetchCachedData and cacheIfEnabled consult this result; cacheDataInCategory and
        // cacheDataWithParams store regardless of it.
        return AppInfo.isFlagX();
    }

    // 通过歌单 id，获取歌单中所有歌曲的歌单 url key
    private static String getMusicBySongListIdKey(SongListRequest request) {
        // Example: pn 0, rn 30, song list id 123 and filter type 1 give
        // getMusicByPid/pn=0&rn=30&pid=123&filterType=1, and any change in one field maps to a
        // separate entry.
        String key = "getMusicByPid" + "/pn=" + request.getPn() +
                "&rn=" + request.getRn() +
                "&pid=" + request.getSongListId() +
                "&filterType=" + request.getFilterType();
        LogManager.info("CacheKeyUtils", "getFetchMusicBySongListIdKey:" + key);
        return key;
    }

    // 查询音乐的所有专辑的歌单 url key
    private static String getAlbumMusicKey(AlbumRequest request) {
        // Page number and page size are part of the key, so each page of an album is stored as its
        // own entry.
        String key = "album_music" + "/pn=" + request.getPn()
                + "&rn=" + request.getRn()
                + "&id=" + request.getAlbumId();
        LogManager.info("CacheKeyUtils", "getAlbumMusicKey:" + key);
        return key;
    }

    // 每日推荐歌单 url key
    private static String getDailyMusicKey(DailyRecommendEvent request) {
        // Constant key: the request's fields are ignored, so every request of this type reads and
        // writes one shared entry.
        String key = "dailyMusic/";
        LogManager.info("CacheKeyUtils", "getDailyMusicKey:" + key);
        return key;
    }

    /**
     * 获取每日新歌的缓存 key
     */
    private static String getNewMusicKey(NewMusicRequest request) {
        // Only the page number is keyed; getDailyNewMusicKey starts with the same prefix and page
        // but appends the channel, so the two keys never collide.
        String key = "dailyNewSongs" + "/pn=" + request.getPn();
        LogManager.info("CacheKeyUtils", "getFetchNewMusicKey:" + key);
        return key;
    }

    /**
     * 获取相似歌曲的缓存 key
     */
    private static String getSimilarSongKey(LastIdRequest request) {
        // Keyed by page size and the last id, with no page number in the key.
        String key = "similar_music"
                + "/rn="
                + request.getRn()
                + "&id="
                + request.getLastId();
        LogManager.info("CacheKeyUtils", "getSimilarSongKey:" + key);
        return key;
    }

    /**
     * 根据请求类型获取缓存 key
     */
    public static String getKeyForRequest(CgiRequest cgiRequest) {
        // Stays null when no branch matches, so an unrecognised request type yields no key, which
        // the store and fetch methods treat as nothing to do.
        String url = null;
        // The chain tests with instanceof and returns on the first match, so if one listed type
        // extends another it has to be tested before its parent, or the parent's builder would
        // produce the key.
        if (cgiRequest instanceof SimpleRequest) {
            return getHotKeyKey((SimpleRequest) cgiRequest);
        } else if (cgiRequest instanceof LastIdRequest) {
            return getSimilarSongKey((LastIdRequest) cgiRequest);
        } else if (cgiRequest instanceof SongListTypeRequest) {
            return getRecommendAndHotSongListKey((SongListTypeRequest) cgiRequest);

        } else if (cgiRequest instanceof MinimalRequest) {
            return getCategoriesMusicKey((MinimalRequest) cgiRequest);

        } else if (cgiRequest instanceof ArtistListRequest) {
            return getArtistClassifyKey((ArtistListRequest) cgiRequest);

        } else if (cgiRequest instanceof BillboardMusicRequest) {
            return getBillboardMusicKey((BillboardMusicRequest) cgiRequest);

        } else if (cgiRequest instanceof BillboardIdsRequest) {
            return getBillboardListKey((BillboardIdsRequest) cgiRequest);

        } else if (cgiRequest instanceof RadioEvent) {
            return getRadioListKey((RadioEvent) cgiRequest);

        } else if (cgiRequest instanceof RadioMusicEvent) {
            return getRadioMusicListKey((RadioMusicEvent) cgiRequest);

        } else if (cgiRequest instanceof ArtistAlbumRequest) {
            return getArtistAlbumKey((ArtistAlbumRequest) cgiRequest);

        } else if (cgiRequest instanceof AlbumRequest) {
            return getAlbumMusicKey((AlbumRequest) cgiRequest);

        } else if (cgiRequest instanceof ArtistQueryRequest) {
            return getArtistMusicKey((ArtistQueryRequest) cgiRequest);

        } else if (cgiRequest instanceof PlaylistSearchRequest) {
            return getSearchSongListByKey((PlaylistSearchRequest) cgiRequest);

        } else if (cgiRequest instanceof SongListRequest) {
            return getMusicBySongListIdKey((SongListRequest) cgiRequest);

        } else if (cgiRequest instanceof SearchAllRequest) {
            return getSearchMusicKey((SearchAllRequest) cgiRequest);

        } else if (cgiRequest instanceof SongSearchRequest) {
            return getSearchMusicAccurateKey((SongSearchRequest) cgiRequest);

        } else if (cgiRequest instanceof AlbumSearchRequest) {
            return getSearchAlbumByKey((AlbumSearchRequest) cgiRequest);

        } else if (cgiRequest instanceof ArtistSearchRequest) {
            return getSearchArtistByKey((ArtistSearchRequest) cgiRequest);

        } else if (cgiRequest instanceof RadioSearchRequest) {
            return getSearchRadioKey((RadioSearchRequest) cgiRequest);

        } else if (cgiRequest instanceof LyricRequest) {
            return getMusicLyricKey((LyricRequest) cgiRequest);

        } else if (cgiRequest instanceof ClickEvent) {
            return getPauseMusicKey((ClickEvent) cgiRequest);

        } else if (cgiRequest instanceof DailyRecommendEvent) {
            return getDailyMusicKey((DailyRecommendEvent) cgiRequest);

        } else if (cgiRequest instanceof ExposureEvent) {
            return getVipZoneCategoryKey((ExposureEvent) cgiRequest);

        } else if (cgiRequest instanceof SongListVipEvent) {
            return getVipSongListKey((SongListVipEvent) cgiRequest);

        } else if (cgiRequest instanceof SessionTokenRequest) {
            return getSearchTipsKey((SessionTokenRequest) cgiRequest);

        } else if (cgiRequest instanceof ResourceIdRequest) {
            return getMoreSongListInfoKey((ResourceIdRequest) cgiRequest);

        } else if (cgiRequest instanceof KeywordRequest) {
            return getMoreArtistInfoKey((KeywordRequest) cgiRequest);

        } else if (cgiRequest instanceof LongArrayEvent) {
            return getMusicQualityKey((LongArrayEvent) cgiRequest);

        } else if (cgiRequest instanceof ChildrenRequest) {
            // Reads pn and rn through the base CgiRequest type and needs the secondary base URL
            // from NetFacade; with an empty URL it returns null, so such requests are not cached.
            String baseUrl = NetFacade.getSecondaryUrl();
            if (!TextUtils.isEmpty(baseUrl)) {
                return getChildrenSongListKey(baseUrl, cgiRequest.getPn(), cgiRequest.getRn());
            }
            return null;
        } else if (cgiRequest instanceof DefaultRequest) {
            return getSceneKey((DefaultRequest) cgiRequest);

        } else if (cgiRequest instanceof HolidayRequest) {
            // Only the holiday id is passed on, so this key equals the one getHolidayListKey gives
            // for a listener whose scene id has the same value.
            return getSceneListKey(((HolidayRequest) cgiRequest).getHolidayId());

        } else if (cgiRequest instanceof OffsetRequest) {
            // Only the music id is taken from this request; its other fields have no part in the
            // key.
            return getMusicInfoKey(((OffsetRequest) cgiRequest).getMusicId());

        } else if (cgiRequest instanceof ItemIdRequest) {
            return getAlbumIdByMusicIdKey(((ItemIdRequest) cgiRequest).getItemId());

        } else if (cgiRequest instanceof NewMusicRequest) {
            return getNewMusicKey((NewMusicRequest) cgiRequest);

        } else if (cgiRequest instanceof TagSongRequest) {
            return getSongListByTagKey((TagSongRequest) cgiRequest);

        } else if (cgiRequest instanceof RecommendRequest) {
            return getCarRecInfoKey((RecommendRequest) cgiRequest);

        } else if (cgiRequest instanceof BillboardRequest) {
            return getAllBandListKey((BillboardRequest) cgiRequest);

        } else if (cgiRequest instanceof TimestampRequest) {
            return getBandListInfoKey((TimestampRequest) cgiRequest);
        } else if (cgiRequest instanceof RadioStationRequest) {
            return getZone161Key((RadioStationRequest) cgiRequest);

        } else if (cgiRequest instanceof ZoneRadioMoreRequest) {
            return getZone71Key((ZoneRadioMoreRequest) cgiRequest);

        } else if (cgiRequest instanceof RadioRequest) {
            return getZone160Key((RadioRequest) cgiRequest);
        } else if (cgiRequest instanceof ZoneRadioMoreEvent) {
            return getZone72Key((ZoneRadioMoreEvent) cgiRequest);

        } else if (cgiRequest instanceof RecommendZoneRequest) {
            return getZone148Key((RecommendZoneRequest) cgiRequest);

        } else if (cgiRequest instanceof PurchaseTypeEvent) {
            return getPurchasedListKey((PurchaseTypeEvent) cgiRequest);

        } else if (cgiRequest instanceof UserRequest) {
            return getHotKeyAssociationKey((UserRequest) cgiRequest);

        } else if (cgiRequest instanceof HomeClassifyRequest) {
            return getHomeClassifyListKey((HomeClassifyRequest) cgiRequest);

        } else if (cgiRequest instanceof ArtistIndexRequest) {
            return getClassifyArtistListKey((ArtistIndexRequest) cgiRequest);

        } else if (cgiRequest instanceof ActionRequest) {
            return getSubscribeArtistKey((ActionRequest) cgiRequest);

        } else if (cgiRequest instanceof PlainRequest) {
            return getSoundSceneListKey((PlainRequest) cgiRequest);

        } else if (cgiRequest instanceof DailyNewEvent) {
            return getDailyNewMusicKey((DailyNewEvent) cgiRequest);

        } else if (cgiRequest instanceof DailyDiscoveryEvent) {
            return getDailyDiscoveryMusicKey((DailyDiscoveryEvent) cgiRequest);

        } else if (cgiRequest instanceof DailyHotEvent) {
            return getDailyHotMusicKey((DailyHotEvent) cgiRequest);

        } else if (cgiRequest instanceof DailyReviewEvent) {
            return getDailyReviewMusicKey((DailyReviewEvent) cgiRequest);

        } else if (cgiRequest instanceof IdListRequest) {
            return getMoreAlbumInfoKey((IdListRequest) cgiRequest);

        } else if (cgiRequest instanceof RangeRequest) {
            return getZoneInfoByTagIdKey((RangeRequest) cgiRequest);

        } else if (cgiRequest instanceof FiveOneAlbumRequest) {
            return getFiveOneVoiceAlbumKey((FiveOneAlbumRequest) cgiRequest);

        } else if (cgiRequest instanceof AlbumQueryRequest) {
            return getFiveOneVoiceMusicKey((AlbumQueryRequest) cgiRequest);
        }
        return url;
    }

    private static String getFiveOneVoiceAlbumKey(FiveOneAlbumRequest request) {
        // Keyed only by the device key, so the request's fields are ignored and each device keeps
        // its own entry.
        String key = "501voice" + "/album" + "/"
                + "devId=" + DeviceUtils.getDeviceKey();
        LogManager.info("CacheKeyUtils", "getFiveOneVoiceAlbumKey:" + key);
        return key;
    }

    private static String getFiveOneVoiceMusicKey(AlbumQueryRequest request) {
        String key = "501voice" + "/music" + "/"
                + "devId=" + DeviceUtils.getDeviceKey() + "&"
                + "albumId=" + request.getAlbumId();
        LogManager.info("CacheKeyUtils", "getFiveOneVoiceMusicKey:" + key);
        return key;
    }

    // 获取专辑列表的缓存key
    private static String getMoreAlbumInfoKey(IdListRequest request){

        // Builds album_info/ followed by the ids joined with commas.
        StringBuilder builder = new StringBuilder();
        builder.append("album_info/");
        StringBuilder currentBuilder = new StringBuilder();
        // The array's length is read directly, so it has to be non-null; an empty array skips the
        // block and leaves the key as album_info/.
        if (request.getIds().length > 0){
            long [] ids = request.getIds();
            // Commas go only between ids, not after the last: ids {5, 7, 9} become 5,7,9, so the
            // key is album_info/&ids=5,7,9.
            for (int i = 0; i < ids.length; i ++){
                if (i < ids.length - 1){
                    currentBuilder.append(ids[i]).append(",");
                }else {
                    currentBuilder.append(ids[i]);
                }
            }
            builder.append("&ids=").append(currentBuilder.toString());
        }
        String key = builder.toString();
        LogManager.info("CacheKeyUtils", "getMoreAlbumInfoKey:" + key);
        return key;
    }

    // 获取歌手列表缓存的key
    private static String getMoreArtistInfoKey(KeywordRequest request){
        // One artist id per key, so each artist's details are stored apart.
        String key = "artist_info" + "/" +"id=" + request.getArtistId();
        LogManager.info("CacheKeyUtils", "getMoreArtistInfoKey:" + key);
        return key;
    }

    // 获取歌单列表缓存的key
    private static String getMoreSongListInfoKey(ResourceIdRequest request){
        // The resource id is written as pid, the same parameter name getMusicBySongListIdKey uses,
        // but the prefixes differ, so the entries stay separate.
        String key = "get_playlist_by_pid" + "/" +
                "pid=" + request.getResourceId();
        LogManager.info("CacheKeyUtils", "getMoreSongListInfoKey:" + key);
        return key;
    }

    private static String getSongListByTagKey(TagSongRequest request){
        // Example: tag 12, pn 0 and rn 20 give get_playlist_by_tagId/tagId=12&pn=0&rn=20.
        String key = "get_playlist_by_tagId" + "/" + "tagId=" + request.getTagId() + "&"
                + "pn=" + request.getPn() + "&"
                + "rn=" + request.getRn();
        LogManager.info("CacheKeyUtils", "getSongListByTagKey:" + key);
        return key;
    }

    private static String getZoneInfoByTagIdKey(RangeRequest request){
        // The digest and the device key are both in the key, so a new digest or another device
        // maps to a new entry.
        String key = "modelContent_queryZoneInfoByTagId" + "/" +"tagId=" + request.getTagId() + "&"
                                                               + "digest=" + request.getDigest() + "&"
                                                               + "devId=" + DeviceUtils.getDeviceKey();
        LogManager.info("CacheKeyUtils", "getZoneInfoByTagIdKey:" + key);
        return key;
    }

    private static String getAllBandListKey(BillboardRequest request){

        // Paging fields only, so every request for the same page shares one entry.
        String key = "allBangList" + "/"
                + "pn=" + request.getPn() + "&"
                + "rn=" + request.getRn();

        LogManager.info("CacheKeyUtils", "getAllBandListKey:" + key);
        return key;
    }

    private static String getBandListInfoKey(TimestampRequest request){
        // The billboard id comes first, then pn and rn; this order is part of the stored key.
        String key = "bang_list_info" + "/" +
                "id=" + request.getBillboardId() + "&" +
                "pn=" +request.getPn() + "&" +
                "rn="+request.getRn();

        LogManager.info("CacheKeyUtils", "getBandListInfoKey:" + key);
        return key;
    }

    private static String getMusicInfoKey(long musicId) {
        // Fixed-format key with no logging; music id 42 gives
        // music_info/RID=MUSIC_42&rformat=json&encoding=utf8.
        return "music_info/RID=MUSIC_" + musicId + "&rformat=json&encoding=utf8";
    }

    private static String getMusicQualityKey(LongArrayEvent request){
        // Same comma joining as getMoreAlbumInfoKey, but no ampersand precedes ids.
        StringBuilder key = new StringBuilder();
        key.append("query_music_all/");
        StringBuilder ids = new StringBuilder();
        // The array has to be non-null because its length is read directly; ids {1, 2} give
        // query_music_all/ids=1,2, and an empty array leaves query_music_all/.
        if (request.getIds().length > 0 ){
            long[] allIds = request.getIds();
            for (int i = 0 ; i < allIds.length;i ++){
                if (i < allIds.length -1){
                    ids.append(allIds[i]).append(",");
                }else {
                    ids.append(allIds[i]);
                }
            }
            key.append("ids=").append(ids);
        }
        LogManager.info("CacheKeyUtils","getMusicQualityKey:" + key.toString());
        return key.toString();
    }

    private static String getMusicLyricKey(LyricRequest request) {
        String key = "get_lyric" + "/id=" + request.getSongId();
        LogManager.info("CacheKeyUtils", "getMusicLyricKey:" + key);
        return key;
    }

    private static String getSearchTipsKey(SessionTokenRequest request) {

        // The keyword is inserted as is, so keywords differing only in case or spacing get
        // separate entries.
        String key = "search_tip/k=" + request.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchTipsKey:" + key);
        return key;
    }

    // 获取热门搜索词的缓存的 Url
    private static String getHotKeyKey(SimpleRequest request) {
        // The order here is rn then pn, unlike most builders; changing the order would make
        // entries already stored unreachable under the new keys.
        String key = "hot_keyword" + "/rn=" + request.getRn() + "&pn=" + request.getPn();
        LogManager.info("CacheKeyUtils", "getHotKeyKey:" + key);
        return key;
    }

    // 获取热门搜索词的关联索的缓存的 Url
    private static String getHotKeyAssociationKey(UserRequest request) {
        String key = "searchByKeyword" + "/k=" + request.getKeyword();
        LogManager.info("CacheKeyUtils", "getHotKeyAssociationKey:" + key);
        return key;
    }

    // 通过音乐 Id，获取《所有专辑歌曲列表源》的 url KEY
    private static String getAlbumIdByMusicIdKey(long musicId) {
        // Built from device fields and the app uid as well as the music id, so a change in any of
        // those values maps to a different entry.
        String key = "albumIdByMusicId/" + "type=get_jm_info_m&id=" + musicId
                + "&prod=" + DeviceUtils.appTag
                + "&source=" + DeviceUtils.installFileName
                + "&uid=" + DeviceUtils.getAppUid();
        LogManager.info("CacheKeyUtils", "getAlbumIdByMusicId:" + key);
        return key;
    }

    // 获取歌手专辑的缓存的 Url KEY
    private static String getArtistAlbumKey(ArtistAlbumRequest request) {
        // The sort value is part of the key, so the same artist page with another sort is stored
        // separately.
        String key = "artist_album/" + "pn=" + request.getPn() + "&rn="
                + request.getRn() + "&id=" + request.getArtistId()
                + "&sort="+request.getSort();
        LogManager.info("CacheKeyUtils", "getArtistAlbumKey:" + key);
        return key;
    }

    //　获取歌手歌曲的缓存的 Url
    private static String getArtistMusicKey(ArtistQueryRequest request) {
        // Both the artist id and the artist name are keyed, along with paging and sort type.
        String key = "artist_music" + "/pn=" + request.getPn() + "&rn="
                + request.getRn() + "&id=" + request.getArtistId()
                + "&artist=" + request.getArtistName()
                + "&sort=" + request.getSortType();
        LogManager.info("CacheKeyUtils", "getArtistMusicKey:" + key);
        return key;
    }

    // 歌手标签分类缓存列表的 Url
    private static String getArtistClassifyKey(ArtistListRequest request) {
        // Category and prefix come first, then paging; a null prefix appears as the text null
        // through string concatenation.
        String key = "artist_classify/" + "category=" + request.getCategory()
                + "&prefix=" + request.getPrefix()
                + "&pn=" + request.getPn()
                + "&rn=" + request.getRn();
        LogManager.info("CacheKeyUtils", "getAritsKey:" + key);
        return key;
    }

    // 获取暂停音乐的缓存的 Url
    private static String getPauseMusicKey(ClickEvent request) {
        // Starts as a bare key that all users share.
        String key = "music_pause/";

        AppSettings settings = UserInfoProvider.getUserInfoStore().getUserInfo();
        // The uid suffix is added only when user info exists and its source id equals MODE_SINGLE;
        // otherwise, including when no user info is available, the key stays music_pause/.
        if (settings != null && settings.getSourceId() == AppSettings.MODE_SINGLE) {
            key += "uid=" + settings.getTotal();
        }

        LogManager.info("CacheKeyUtils", "getPauseMusicKey:" + key);
        return key;
    }

    // 获取排行榜的缓存列表的 Url
    private static String getBillboardListKey(BillboardIdsRequest request) {
        // Same comma joining as the album list: ids {3, 4} give bang_list/&ids=3,4, and an empty
        // array gives bang_list/.
        StringBuilder url = new StringBuilder();
        url.append("bang_list" + "/");

        StringBuilder builder = new StringBuilder();
        // Like the other id builders, this needs a non-null array since its length is read
        // directly.
        if (request.getBillboardIds().length > 0) {
            long[] ids = request.getBillboardIds();
            for (int i = 0; i < ids.length; ++i) {
                if (i < ids.length - 1) {
                    builder.append(ids[i]).append(",");
                } else {
                    builder.append(ids[i]);
                }
            }

            url.append("&ids=").append(builder.toString());
        }

        String key = url.toString();
        LogManager.info("CacheKeyUtils", "getBillbroadListKey:" + key);
        return key;
    }

    // 获取排行榜对应的音乐的缓存列表的 Url
    private static String getBillboardMusicKey(BillboardMusicRequest request) {

        // The id is placed first and preceded by an ampersand directly after the slash, and this
        // form is part of the stored key.
        String key = "bang_music/" + "&id=" + request.getBillboardId()
                + "&pn=" + request.getPn() + "&rn=" + request.getRn();
        LogManager.info("CacheKeyUtils", "getBillbroadMusicKey:" + key);
        return key;
    }

    // 获取电台列表的缓存的 Url
    private static String getRadioListKey(RadioEvent request) {
        // Paging fields only, so all requests for the same radio list page share one entry.
        String key = "radio_list" + "/pn=" + request.getPn() + "&rn=" + request.getRn();
        LogManager.info("CacheKeyUtils", "getRadioListKey:" + key);
        return key;
    }

    // 获取电台歌曲列表的缓存的 Url
    private static String getRadioMusicListKey(RadioMusicEvent request) {
        // Paging plus the radio id, so each radio's pages are stored apart.
        String key = "radio_music" + "/pn=" + request.getPn()
                + "&rn=" + request.getRn()
                + "&id=" + request.getRadioId();
        LogManager.info("CacheKeyUtils", "getRadioMusicListKey:" + key);
        return key;
    }

    // 获取场景的缓存的 Url
    private static String getSceneKey(DefaultRequest request) {
        String key = "scene" + "/";
        LogManager.info("CacheKeyUtils", "getSceneKey:" + key);
        return key;
    }

    // 获取每日推荐音乐的缓存列表的 Url
    private static String getDailyHotMusicKey(DailyHotEvent request) {
        // The gxh_hot, gxh_review, gxh_mc and dailyNewSongs builders share one shape: prefix, page
        // number and the channel from DeviceUtils, with no page size.
        String key = "gxh_hot" + "/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;

        LogManager.info("CacheKeyUtils", "getDailyHotMusicKey:" + key);
        return key;
    }

    // 获取每日推荐音乐的缓存列表的 Url
    private static String getDailyReviewMusicKey(DailyReviewEvent request) {
        String key = "gxh_review" + "/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;

        LogManager.info("CacheKeyUtils", "getDailyReviewMusicKey:" + key);
        return key;
    }

    // 获取每日推荐音乐的缓存列表的 Url
    private static String getDailyDiscoveryMusicKey(DailyDiscoveryEvent request) {
        String key = "gxh_mc" + "/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;

        LogManager.info("CacheKeyUtils", "getDailyDiscoveryMusicKey:" + key);
        return key;
    }

    // 获取每日推荐音乐的缓存列表的 Url
    private static String getDailyNewMusicKey(DailyNewEvent request) {
        String key = "dailyNewSongs" + "/pn=" + request.getPn() + "&channel=" + DeviceUtils.channel;

        LogManager.info("CacheKeyUtils", "getDailyNewMusicKey:" + key);
        return key;
    }

    // 获取推荐歌单和热门歌单的缓存的 Url
    private static String getRecommendAndHotSongListKey(SongListTypeRequest request) {
        // The fixed v=2 suffix is part of the key; changing it would make previously stored
        // entries unreachable.
        String key = "recommend" + "/rn=" + request.getRn() + "&pn=" + request.getPn()
                + "&sort=" + request.getListType() + "&v=2";
        LogManager.info("CacheKeyUtils", "getRecommendAndHotSongListKey:" + key);
        return key;
    }

    // 获取定向VIP查询歌单数据缓存列表的 Url
    private static String getVipSongListKey(SongListVipEvent request) {
        // The list id is written as zone_id, followed by paging.
        String key = "vip_zone" + "/zone_id="+request.getListId()
                + "&pn="+request.getPn()
                + "&rn="+request.getRn();
        LogManager.info("CacheKeyUtils","getVipSongListKey:"+key);
        return key;
    }

    private static String getCategoriesMusicKey(MinimalRequest request) {
        // Constant key without a trailing slash; all requests of this type share one entry.
        String key = "classify_tag";
        LogManager.info("CacheKeyUtils","getCategoriesMusicKey:"+key);
        return key;
    }

    private static String getVipZoneCategoryKey(ExposureEvent request) {
        // Constant key, so every request of this type shares one entry.
        String key = "vipzone_category_list" + "/";
        LogManager.info("CacheKeyUtils", "getVipZoneCategoryKey:" + key);
        return key;
    }

    private static String getCarRecInfoKey(RecommendRequest request) {
        // The request's category is written as recId, followed by the channel from DeviceUtils.
        String key = "carRec" + "/recId=" + request.getCategory()
                + "&channel=" + DeviceUtils.channel;
        LogManager.info("CacheKeyUtils", "getCarRecInfoKey:" + key);
        return key;
    }

    private static String getFetchAllLocationKey() {

        // Constant key, used by getKeyForRequestType for location requests.
        String key = "news_location" + "/";
        LogManager.info("CacheKeyUtils", "getFetchAllLocationUrl:" + key);
        return key;
    }

    public static String getChildrenSongListKey(String baseUrl, int pn, int rn) {
        // Public so callers can build this key directly; base URL x, pn 1 and rn 20 give
        // childrenSongList/appId=x&tagId=171&pn=1&rn=20, with the tag fixed.
        return "childrenSongList" + "/appId=" + baseUrl + "&tagId=171" + "&pn=" + pn + "&rn=" + rn;
    }

    private static String getZone160Key(RadioRequest request){
        // The five zone builders differ only in the fixed zone id they pass to getZoneKey; each
        // takes pn and rn from its request.
        return getZoneKey(160, request.getPn(), request.getRn());
    }

    private static String getZone161Key(RadioStationRequest request){
        return getZoneKey(161, request.getPn(), request.getRn());
    }

    private static String getZone71Key(ZoneRadioMoreRequest request){
        return getZoneKey(71, request.getPn(), request.getRn());
    }

    private static String getZone72Key(ZoneRadioMoreEvent request){
        return getZoneKey(72, request.getPn(), request.getRn());
    }

    private static String getZone148Key(RecommendZoneRequest request){
        return getZoneKey(148, request.getPn(), request.getRn());
    }

    private static String getClassifyArtistListKey(ArtistIndexRequest request) {
        // Passes true, so the key holds login, device and channel values and changes when the user
        // logs in or out.
        String key = "singerType_list" + "/" + buildUserParams(true);
        LogManager.info("CacheKeyUtils","getClassifyArtistListKey:"+key);
        return key;
    }

    private static String getSubscribeArtistKey(ActionRequest request) {
        // User info is used without a check, so this needs a non-null AppSettings from the store.
        AppSettings settings = UserInfoProvider.getUserInfoStore().getUserInfo();
        // The action name is part of the key, so different actions on the same target are separate
        // entries.
        String key = "artist_subscribeArtist"
                + "/id=" + request.getTargetId()
                + "&sid=" + settings.getDisplayName()
                + "&op=" + request.getActionName();
        LogManager.info("CacheKeyUtils", "getSubscribeArtistKey:" + key);
        return key;
    }

    private static String getHomeClassifyListKey(HomeClassifyRequest request) {
        // Passes false, so unlike the artist and scene list keys this one has no source parameter.
        String key = "playlistInfo_list" + "/" + buildUserParams(false);

        LogManager.info("CacheKeyUtils","getHomeClassifyListKey:"+key);
        return key;
    }

    private static String getPurchasedListKey(PurchaseTypeEvent request) {
        // The purchase type contributes its filter value as pType, followed by rn and pn.
        String key = "shopping" + "/pType=" + request.getPurchaseType().getFilter()
                + "&rn=" + request.getRn()
                + "&pn=" + request.getPn();
        LogManager.info("CacheKeyUtils","getPurchasedListKey:"+key);
        return key;
    }

    /*
        保存搜索单曲的结果
     */
    private static String getSearchMusicAccurateKey(SongSearchRequest request) {
        // Null album, song or artist values appear as the text null, since Java string
        // concatenation converts a null reference that way.
        String key = "search_music_accurate" + "/pn=" + request.getPn()
                + "&rn=" + request.getRn()
                + "&album=" + request.getAlbum()
                + "&songName=" + request.getSongName()
                + "&artist=" + request.getArtist();
        LogManager.info("CacheKeyUtils", "getSearchMusicAccurateKey:" + key);
        return key;
    }

    /*
     保存搜索单曲的结果
     */
    private static String getSearchMusicKey(SearchAllRequest request) {

        // The three keywords fill the key, songName and artist slots in that order.
        String key = "search_music" + "/pn=" + request.getPn()
                + "&rn=" + request.getRn()
                + "&key=" + request.getFirstKeyword()
                + "&songName=" + request.getSecondKeyword()
                + "&artist=" + request.getThirdKeyword();

        LogManager.info("CacheKeyUtils", "getSearchMusicKey:" + key);
        return key;
    }

    /*
     保存搜索专辑的结果
     */
    private static String getSearchAlbumByKey(AlbumSearchRequest request) {
        String key = "search_album" + "/pn=" + request.getPn()
                + "&rn=" + request.getRn()
                + "&key=" + request.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchAlbumByKey:" + key);
        return key;
    }

    /*
     保存搜索歌手的结果
     */
    private static String getSearchArtistByKey(ArtistSearchRequest request) {
        String key = "search_artist" + "/pn=" + request.getPn()
                + "&rn=" + request.getRn()
                + "&key=" + request.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchArtistByKey:" + key);
        return key;
    }

    /**
     * 搜索电台
     */
    private static String getSearchRadioKey(RadioSearchRequest request) {
        // Paging comes before the keyword, as in the other search builders.
        String key = "search_radio" + "/pn=" + request.getPn() + "&rn=" + request.getRn() + "&key=" + request.getKeyword();
        LogManager.info("CacheKeyUtils", "getSearchRadioByKeyKey:" + key);
        return key;
    }

    /**
     * 搜索歌单
     */
    private static String getSearchSongListByKey(PlaylistSearchRequest request) {
        // Same shape as the album and artist search keys, with its own prefix.
        String key = "search_by_key" + "/pn=" + request.getPn()
                + "&rn=" + request.getRn()
                + "&key=" + request.getKeyword();

        LogManager.info("CacheKeyUtils", "getSearchSongListByKey:" + key);

        return key;
    }

    /**
     * 场景列表
     */
    private static String getSoundSceneListKey(PlainRequest request) {
        UserInfoProvider.getUserInfoStore().getUserInfo();
        // Passes true, adding the channel as source after the login and device fields.
        String key = "sceneList" + "/" + buildUserParams(true);
        LogManager.info("CacheKeyUtils", "getSoundSceneListKey:" + key);
        return key;
    }

    private static String buildUserParams(boolean addSource) {
        // Builds the shared login and device fragment: with addSource true it reads
        // loginUid=..&loginSid=..&user=..&prod=..&source=.., and with false it ends at prod.
        StringBuilder sb = new StringBuilder();
        // The getters are called directly on the result, so user info has to be non-null here.
        AppSettings userInfo = UserInfoHelper.getUserInfo();
        sb.append("loginUid=").append(userInfo.getTotal()).append("&");
        sb.append("loginSid=").append(userInfo.getDisplayName()).append("&");
        sb.append("user=").append(DeviceUtils.resolveAndroidId()).append("&");
        sb.append("prod=").append(DeviceUtils.appVersion);
        if (addSource) {
            sb.append("&source=").append(DeviceUtils.channel);
        }
        return sb.toString();
    }

    public static String getVinylAlbumRequestUrl() {
        // Returns a full request URL rather than a short key; getVinylKey uses it as the key for
        // one list type.
        StringBuilder builder = new StringBuilder(ServerUrls.FrontApiUrls.vinylListUrl());

        AppSettings userInfo = UserInfoHelper.getUserInfo();
        // Parameters follow the base string directly with no separator added, so any character
        // needed before loginUid has to come from the base.
        builder.append("loginUid=").append(userInfo.getTotal()).append("&");
        builder.append("loginSid=").append(userInfo.getDisplayName()).append("&");
        builder.append("user=").append(DeviceUtils.resolveAndroidId()).append("&");
        builder.append("prod=").append(DeviceUtils.appVersion).append("&");
        builder.append("source=").append(DeviceUtils.channel).append("&");
        // q36 comes from ChannelInfo and is the last parameter, so no trailing ampersand follows.
        builder.append("q36="+ ChannelInfo.getQ36());

        LogManager.info("getVinylAlbumRequestURL", "vinyl data = " + builder.toString());
        return builder.toString();
    }

    // 根据列表类型获取曲库缓存 key
    public static String getQukuKey(String siteId, OnlineListener listener, int pn, int rn) {
        // VIP_ALBUM and HOLIDAY_LIST replace the incoming siteId with a computed key. The listed
        // types keep the caller's siteId unchanged. Every other type returns null, so nothing is
        // cached. For example, VIP_ALBUM with pn 0 and rn 30 gives the zone key with
        // id=138&start=0&count=30.
        switch (listener.getType()) {

            case VIP_ALBUM:
                siteId = getVipAlbumKey(listener, pn, rn);
                break;
            case HOLIDAY_LIST:
                siteId = getHolidayListKey(listener);
                break;
            case PERSONAL_RECOMMEND:
            case RECOMMEND:
            case MUSIC_LIBRARY:
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case LIBRARY_SUBLIST:
            case LIBRARY_AUTO_TAG:
            case FREE_LOSSLESS_LIST:
            case SIMILAR_SONG:
            case RECOMMEND_SECTION:
            case LIBRARY_HOT_SONGLIST:
            case VIP_SONGLIST:
            case PANCONTENT:
            case SEARCH_ALL:
            case SEARCH_ARTIST:
            case SEARCH_ALBUM:
            case SEARCH_MV:
            case SEARCH_PLAYLIST:
            case LIBRARY_TEMPLATE_AREA:
            case PANCONTENT_SUBLIST:
                break;
            default:
                siteId = null;
                break;
        }
        return siteId;
    }

    // 专区数据的缓存 key
    private static String getZoneKey(int zoneId, int pn, int rn) {
        // Example: zone 160, pn 2 and rn 20 give zone/ followed by
        // from=…&q=&id=160&start=2&count=20 and the quoted channel and version; pn is written as
        // start unchanged, not multiplied by rn.
        return "zone/" + buildZoneParams(zoneId, pn, rn);
    }

    private static String buildZoneParams(int zoneId, int pn, int rn) {
        // Channel and version are wrapped in double quotes inside the key, and both come from
        // AppInfo, not from DeviceUtils as in the daily keys.
        String channel = "\"" + AppInfo.getChannel() + "\"";
        String version ="\""+AppInfo.getVersionName()+"\"";
        String data = "from=acmeCar&q=&id=" + zoneId + "&start=" + pn + "&count=" + rn + "&channel=" + channel +"&ver="+version;
        LogManager.info("CacheKeyUtils", "buildZoneParams: 专区:" + data);
        return data;
    }

    // 获取电台分类的 Url key
    private static String getFmCategoryKey() {
        // Constant key, so all category requests share one entry.
        String siteId = "news_category" + "/";
        LogManager.info("CacheKeyUtils", "getFmCategoryUrl:" + siteId);
        return siteId;
    }

    // 获取分类对应电台的 Url key
    private static String getFmByCategoryKey(FmByCategoryRequest request) {
        // One entry per category id.
        String siteId = "news_categoryNews" + "/categoryId=" + request.getCategoryId();
        LogManager.info("CacheKeyUtils", "getFmByCategoryUrl:" + siteId);
        return siteId;
    }

    // 获取视频等信息对应的调用类型
    public static String getKeyForRequestType(FmRequest fmRequest) {
        // Dispatches like getKeyForRequest, where the first instanceof match wins. Track and info
        // requests use the media URL from UrlManagerUtils as their key. Unmatched types give null.
        if (fmRequest instanceof FmHomeRequest) {
            return getVideoFeedKey((FmHomeRequest) fmRequest);

        } else if (fmRequest instanceof FmRecommendRequest) {
            return getVideoSearchKey((FmRecommendRequest) fmRequest);

        } else if (fmRequest instanceof FmContentRequest) {
            return getVideoMvListKey((FmContentRequest) fmRequest);

        } else if (fmRequest instanceof VideoListRequest) {
            return getVideoByMusicIdKey((VideoListRequest) fmRequest);

        } else if (fmRequest instanceof FmCategoryRequest) {
            return getFmCategoryKey();

        } else if (fmRequest instanceof FmByCategoryRequest) {
            return getFmByCategoryKey((FmByCategoryRequest) fmRequest);

        } else if (fmRequest instanceof FmLocationRequest) {
            return getFetchAllLocationKey();

        } else if (fmRequest instanceof FmByLocationRequest) {
            return getFmByLocationKey((FmByLocationRequest) fmRequest);

        } else if (fmRequest instanceof FmTrackRequest) {
            return UrlManagerUtils.getMediaUrl(fmRequest);
        } else if (fmRequest instanceof FmInfoRequest) {

            return UrlManagerUtils.getMediaUrl(fmRequest);
        }
        return null;
    }

    // 获取视频首页列表的 Url key
    private static String getVideoFeedKey(FmHomeRequest request) {

        // Ids are appended only when positive and with no separator between them: firstId 3 and
        // secondId 4 give video_feed/firstId=3secondId=4, and two non-positive ids give
        // video_feed/.
        StringBuilder builder = new StringBuilder();
        builder.append("video_feed" + "/");

        long id1 = request.getFirstId();
        if (id1 > 0) {
            builder.append("firstId=" + id1);
        }

        long id2 = request.getSecondId();
        if (id2 > 0) {
            builder.append("secondId=" + id2);
        }

        return builder.toString();
    }

    // 获取查询的视频的列表的 Url key
    private static String getVideoSearchKey(FmRecommendRequest request) {
        // Search key, page, rows and the all flag are all keyed; null values appear as the text
        // null.
        return "video_search" + "/key=" + request.getKey()
                + "&pn=" + request.getPage()
                + "&rn=" + request.getRows()
                + "&all=" + request.getAll();
    }

    // 获取视频播放的列表的 Url key
    private static String getVideoMvListKey(FmContentRequest request) {
        // Shares the video_mvListByMid prefix with getVideoByMusicIdKey but keys on mvId and rate
        // instead of mid.
        return "video_mvListByMid" + "/mvId=" + request.getMvId() + "&rate=" + request.getRate();
    }

    // 获取歌曲对应的视频的列表的 Url key
    private static String getVideoByMusicIdKey(VideoListRequest request) {
        StringBuilder url = new StringBuilder();
        url.append("video_mvListByMid" + "/");

        long mid = request.getMusicId();
        // A non-positive music id leaves only video_mvListByMid/, so all such requests share that
        // one entry.
        if (mid > 0) {
            url.append("mid=" + mid);
        }

        LogManager.info("CacheKeyUtils", "getVideoByMusicIdKey:" + url.toString());
        return url.toString();
    }

    // 获取音乐电台访问的列表的 url key
    private static String getFmByLocationKey(FmByLocationRequest request) {
        // One entry per location id.
        String key = "news_locationNews" + "/locationId=" + request.getLocationId();
        LogManager.info("CacheKeyUtils", "getFetchFmByLocationUrl:" + key);
        return key;
    }

    // 获取 VIP 专辑专区的缓存 key
    public static String getVipAlbumKey(OnlineListener listener, int pn, int rn) {
        // The listener is not read; the key depends only on the fixed zone id and the paging
        // values.
        return getZoneKey(138, pn, rn);
    }

    // 获取假日场景对应的缓存 key
    public static String getHolidayListKey(OnlineListener listener) {
        // Uses the listener's scene id with the same builder as the HolidayRequest path of
        // getKeyForRequest, so equal ids give equal keys.
        return getSceneListKey(listener.getSceneId());
    }

    private static String getSceneListKey(long sceneId) {
        StringBuilder key = new StringBuilder();
        key.append("scene_list/");
        // Read from the user info store without a null check, so a user info object has to exist
        // before this runs.
        AppSettings settings = UserInfoProvider.getUserInfoStore().getUserInfo();

        // Field order is fixed: loginUid, loginSid, sceneId, user, prod, corp, source; reordering
        // would make stored entries unreachable.
        key.append("loginUid=");
        key.append(settings.getTotal());
        key.append("&loginSid=");
        key.append(settings.getDisplayName());

        key.append("&sceneId=");
        key.append(sceneId);

        key.append("&user=");
        key.append(DeviceUtils.resolveAndroidId());

        key.append("&prod=");
        key.append(DeviceUtils.appVersion);

        // The corp value is a fixed literal, and source comes from AppInfo's channel rather than
        // from DeviceUtils.
        key.append("&corp=");
        key.append("acme");

        key.append("&source=");
        key.append(AppInfo.getChannel());
        LogManager.info("holiday","holiday data = "+key);

        return  key.toString();
    }

    // 获取黑胶相关列表的缓存 key
    public static String getVinylKey(String siteId, OnlineListener listener, String methodName, int start, int countPerPage) {

        // Returns null when DeviceCompat reports the feature unsupported, before the list type is
        // checked, so no vinyl key is produced there.
        if (!DeviceCompat.isFeatureSupported(4)){
            return null;
        }

        // Only VINYL_ALBUM_FROM_KW_LIST builds its own key, the full vinyl request URL; the other
        // listed types keep the caller's siteId, and all remaining types give null.
        switch (listener.getType()) {
            case VINYL_ALBUM_FROM_KW_LIST:
                siteId = getVinylAlbumRequestUrl();
                break;
            case VINYL_SEARCH_ALBUM:
            case VINYL_SEARCH_SINGER:
            case VINYL_SEARCH_HOTWORD:
            case VINYL_SEARCH_MUSIC:
            case VINYL_ARTIST_LIST:
            case VINYL_ARTIST_MUSIC_LIST:
            case VINYL_TPPE:
            case VINYL_ALBUM_STYLE:
            case VINYL_ALBUM_DETAIL:
                break;
            default:
                siteId = null;
                break;
        }
        return siteId;
    }

    /**
     * 缓存对应的数据---使用自定义缓存数据的方式
     *
     */
    public static void cacheDataInCategory(String siteId, byte[] buffer) {
        // Logs before validation, so a null or empty key is logged too.
        LogManager.debug("CacheKeyUtils", "cacheData, " + siteId);
        // A null or empty key, such as the null a builder returns for an unsupported request, or a
        // null buffer, is ignored without error.
        if (TextUtils.isEmpty(siteId) || buffer == null) {
            return;
        }

        // Stores under this category's own lifetime and version; isCacheEnabled is not checked
        // here.
        CacheManager.getInstance().saveBytes(cacheCategory.getCategoryName(), cacheCategory.getCacheSeconds(), cacheCategory.getVersion(), siteId, buffer);
    }

    public static void cacheDataWithParams(String siteId, byte[] buffer, int pn, int rn) {
        LogManager.debug("CacheKeyUtils", "cacheData, " + siteId);
        if (TextUtils.isEmpty(siteId) || buffer == null) {
            return;
        }
        // Passes pn and rn in the positions where cacheDataInCategory passes the category's
        // seconds and version; isCacheEnabled is not checked here.
        CacheManager.getInstance().saveBytes(cacheCategory.getCategoryName(), pn, rn, siteId, buffer);
    }

    public static void cacheIfEnabled(String siteId, byte[] buffer, int pn, int rn) {
        // The only store path that checks the cache flag first; when it is off, the buffer is
        // dropped.
        if (isCacheEnabled()) {
            cacheDataWithParams(siteId, buffer, pn, rn);
        }
    }

    // 获取存储缓存的数据 --- 使用自定义缓存数据的方式
    public static byte[] fetchCachedData(String siteId) {
        // With caching off, or with a null or empty key, this returns null without touching the
        // cache, the same result a caller sees on a miss.
        if (!isCacheEnabled() || TextUtils.isEmpty(siteId)) {
            return null;
        }

        // Nothing cached under this key (or it is out of date): no data.
        if (!CacheManager.getInstance().hasKey(cacheCategory.getCategoryName(), siteId)) {
            return null;
        }
        // Returns what CacheManager holds for the key in this category.
        return CacheManager.getInstance().getBytes(cacheCategory.getCategoryName(), siteId);
    }

}
