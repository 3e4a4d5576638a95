/*
 * Declares the request calls as one interface. Every method takes its inputs plus a ResultCallback
 * typed to the value it delivers and returns an ApiCall, so results arrive through the callback
 * rather than as return values. The delivered types range from platform beans such as Music,
 * AlbumInfo and KwList to the app.model beans.
 */
package app.music;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import app.model.TipItem;
import app.model.AlbumPayInfo;
import app.model.CollectState;
import app.model.DailyRecommendInfo;
import app.model.FreeModeConfig;
import app.model.ListenInfo;
import app.model.PayInfo;
import app.model.PlaySuperConfig;
import java.util.List;

/**
 * The library (quku) requests behind KwApiV2; each call queues one CGI request and returns its handle.
 */
public interface MusicApi {

    /**
     * Takes a page number but no size, so the page size is whatever the implementation uses;
     * getPlaylistMusic and getRecommendMusic work the same way.
     */
    ApiCall getMusicListPage(int page, ResultCallback<KwList<Music>> callback);

    ApiCall getPlaylistMusic(int page, ResultCallback<KwList<Music>> callback);

    /**
     * Delivers an AlbumPayInfo for the given album rather than an AlbumInfo.
     */
    ApiCall getAlbumDetail(AlbumInfo album, ResultCallback<AlbumPayInfo> callback);

    ApiCall getRadioList(int page, int size, ResultCallback<List<RadioInfo>> callback);

    ApiCall getArtistDetail(long artistId, ResultCallback<ArtistInfo> callback);

    /**
     * Delivers a ListenInfo; the token argument is a long while userId is a String.
     */
    ApiCall getLoginInfo(String userId, long token, ResultCallback<ListenInfo> callback);

    ApiCall getSearchSuggest(String keyword, ResultCallback<List<String>> callback);

    ApiCall getAlbumTopList(ResultCallback<List<AlbumInfo>> callback);

    ApiCall getSongListCategory(ResultCallback<KwList<SongListInfo>> callback);

    ApiCall getNewAlbumList(int page, int size, ResultCallback<List<AlbumInfo>> callback);

    ApiCall getAlbumMusicPage(AlbumInfo album, int page, int size, ResultCallback<KwList<Music>> callback);

    /**
     * Delivers a PlaySuperConfig, not a banner list, so callers read its settings and entries.
     */
    ApiCall getTopBanner(ResultCallback<PlaySuperConfig> callback);

    ApiCall getMusicDetail(long id, ResultCallback<Music> callback);

    ApiCall searchArtists(String keyword, int page, int size, ResultCallback<KwList<ArtistInfo>> callback);

    /**
     * Delivers a FreeModeConfig, the object holding the pay and free-mode switches.
     */
    ApiCall getCollectionTags(ResultCallback<FreeModeConfig> callback);

    /**
     * Takes three keyword strings by position before page and size. Callers must pass them in the
     * declared order, as they are not named at the call site.
     */
    ApiCall searchMusicByKeyword(String primaryKeyword, String secondaryKeyword, String tertiaryKeyword, int page, int size, ResultCallback<KwList<Music>> callback);

    ApiCall getRecommendMusic(int page, ResultCallback<KwList<Music>> callback);

    ApiCall getSongListsByType(FetchSongListType type, int page, int size, ResultCallback<KwList<SongListInfo>> callback);

    ApiCall getArtistsByType(ArtistTypeV2 type, String prefix, int page, int size, ResultCallback<KwList<ArtistInfo>> callback);

    /**
     * setArtistFollowed and updateFollowStatus both take an int status and deliver a Boolean, but
     * the first names the artist by ArtistInfo and the second by a user id String.
     */
    ApiCall setArtistFollowed(ArtistInfo artist, int status, ResultCallback<Boolean> callback);

    /**
     * Delivers a CollectState carrying the server's code and message for the item id of the given
     * type.
     */
    ApiCall checkCollectStatus(CollectStatusType type, long itemId, ResultCallback<CollectState> callback);

    /**
     * Delivers a List of KwList values, so callers iterate two levels to reach each
     * CategoryListInfo.
     */
    ApiCall getCategoryLists(ResultCallback<List<KwList<CategoryListInfo>>> callback);

    ApiCall getSongListDetail(long id, ResultCallback<SongListInfo> callback);

    ApiCall getVipSongLists(long tagId, int page, int size, ResultCallback<KwList<VipSongListInfo>> callback);

    ApiCall getNewAlbums(ResultCallback<List<AlbumInfo>> callback);

    ApiCall updateFollowStatus(String userId, int status, ResultCallback<Boolean> callback);

    ApiCall getVoiceTips(ResultCallback<List<TipItem>> callback);

    ApiCall getHotAlbums(ResultCallback<List<AlbumInfo>> callback);

    /**
     * getBillboardMusicById takes the billboard's long id, while getBillboardMusic takes the
     * BillboardInfo object; both page with page and size.
     */
    ApiCall getBillboardMusicById(long billboardId, int page, int size, ResultCallback<KwList<Music>> callback);

    /**
     * getAlbumById and getAlbumSummary both take a long id and deliver an AlbumInfo.
     */
    ApiCall getAlbumById(long id, ResultCallback<AlbumInfo> callback);

    ApiCall getBillboardV2List(int page, int size, ResultCallback<List<BillboardInfoV2>> callback);

    ApiCall getDailyRecommendTitles(ResultCallback<List<DailyRecommendInfo>> callback);

    ApiCall getSongListMusic(long songListId, int page, int size, FetchSongLitMusicType type, ResultCallback<KwList<Music>> callback);

    ApiCall getHiResZones(ResultCallback<List<HiResZone>> callback);

    ApiCall getSongListsByTag(long tagId, int page, int size, ResultCallback<KwList<SongListInfo>> callback);

    ApiCall getHotKeywords(int size, ResultCallback<List<String>> callback);

    ApiCall getSearchTags(String keyword, ResultCallback<List<PayInfo>> callback);

    ApiCall searchAlbums(String keyword, int page, int size, ResultCallback<KwList<AlbumInfo>> callback);

    ApiCall searchSongLists(String keyword, int page, int size, ResultCallback<KwList<SongListInfo>> callback);

    ApiCall getArtistCategories(ResultCallback<KwList<ArtistCategoryInfo>> callback);

    /**
     * Takes the song ids as a long array and delivers a plain List, not a KwList;
     * getBillboardsByIds follows the same shape.
     */
    ApiCall getMusicByIds(long[] ids, ResultCallback<List<Music>> callback);

    /**
     * Identifies the item by a String key plus an int type and delivers a Boolean.
     */
    ApiCall setCollected(String key, int type, ResultCallback<Boolean> callback);

    ApiCall getArtistMusic(ArtistInfo artist, SortArtistAlbumType sortType, int page, int size, ResultCallback<KwList<Music>> callback);

    ApiCall getBillboardMusic(BillboardInfo billboard, int page, int size, ResultCallback<KwList<Music>> callback);

    ApiCall getSearchDirect(String keyword, ResultCallback<List<SearchDirectInfo>> callback);

    ApiCall getAlbumSummary(long albumId, ResultCallback<AlbumInfo> callback);

    ApiCall getBillboardsByIds(long[] billboardIds, ResultCallback<List<BillboardInfo>> callback);
}
