/*
 * Turns each MusicApi call into one request object whose setters receive the caller's arguments.
 * The request then goes to one of two private submit helpers, which wrap it with the shared
 * handler and the callback in a task, decide whether it posts, and queue it on the NET jobs of
 * KwThreadPool. Paged methods copy page into pn and size into rn without checking either value, so
 * zero or negative numbers reach the request as given. No method here reads a response; results
 * reach the callback only through the queued task.
 */
package app.music;

import android.os.Handler;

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
import cn.zenrevik.base.http.runnable.CacheableHttpTask;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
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

import app.log.event.AlbumRefRequest;
import app.log.event.AlbumRequest;
import app.log.event.ArtistIndexRequest;
import app.log.event.ArtistListRequest;
import app.log.event.ArtistQueryRequest;
import app.log.event.ArtistSearchRequest;
import app.log.event.AlbumSearchRequest;
import app.log.event.ActionRequest;
import app.log.event.BillboardIdsRequest;
import app.log.event.BillboardMusicRequest;
import app.log.event.BillboardRequest;
import app.log.event.CgiRequest;
import app.log.event.CountTimeEvent;
import app.log.event.DailyDiscoveryEvent;
import app.log.event.DailyHotEvent;
import app.log.event.DailyReviewEvent;
import app.log.event.DirectSearchRequest;
import app.log.event.HiresZoneRequest;
import app.log.event.HomeClassifyRequest;
import app.log.event.ImpressionEvent;
import app.log.event.ItemIdRequest;
import app.log.event.KeywordRequest;
import app.log.event.LaunchEvent;
import app.log.event.ListOperationEvent;
import app.log.event.LongArrayEvent;
import app.log.event.MinimalRequest;
import app.log.event.OffsetRequest;
import app.log.event.OperationRequest;
import app.log.event.PagedListRequest;
import app.log.event.PagedRequest;
import app.log.event.PaySwitchEvent;
import app.log.event.PaySwitchQualityEvent;
import app.log.event.PayBarSwitchEvent;
import app.log.event.PlaylistSearchRequest;
import app.log.event.ResourceIdRequest;
import app.log.event.SearchAllRequest;
import app.log.event.SimpleRequest;
import app.log.event.SongListRequest;
import app.log.event.SongListTypeRequest;
import app.log.event.SongListVipEvent;
import app.log.event.TagSongRequest;
import app.log.event.TimestampRequest;
import app.log.event.TryTokenRequest;
import app.log.event.UserIdRequest;
import app.log.event.UserRequest;
import app.log.event.VoiceTipEvent;
import app.log.event.ZoneRadioMoreEvent;
import app.log.event.ZoneRadioMoreRequest;

/**
 * Implements MusicApi by mapping each call onto one CgiRequest subclass and running it as an
 * CgiRequest task on the NET pool. Every method returns the queued task as its ApiCall handle,
 * except getArtistMusic when the artist is null.
 */
public class MusicApiImpl implements MusicApi {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. That
     * thread must have a Looper or construction throws. Every CgiRequest task created here
     * receives this same handler.
     */
    private Handler handler = new Handler();

    /**
     * Posting is switched on only when the request is a TryTokenRequest. Every other request is
     * queued without a call to setUsePost, so it keeps the task's own default. The same task
     * object is both queued and returned as the caller's handle.
     */
    private <T> ApiCall submitRequest(app.log.event.CgiRequest inner, ResultCallback<T> callback) {
        CacheableHttpTask task = new cn.zenrevik.open.inner.runnable.CgiRequest<T>(handler, inner, callback);
        if (inner instanceof TryTokenRequest) {
            task.setUsePost(true);
        }
        // The task is queued before it is returned, so it may already be running when the caller
        // gets the handle.
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    /**
     * Unlike submitRequest, this sets the post flag from the argument whatever the request type
     * is. Its only two callers in this class, updateFollowStatus and setCollected, both pass true.
     */
    private <T> ApiCall submitRequestWithFlag(boolean usePost, app.log.event.CgiRequest inner,
            ResultCallback<T> callback) {
        CacheableHttpTask task = new cn.zenrevik.open.inner.runnable.CgiRequest<T>(handler, inner, callback);
        task.setUsePost(usePost);
        KwThreadPool.execute(KwThreadPool.JobType.NET, task);
        return task;
    }

    @Override
    public ApiCall getMusicListPage(int page, ResultCallback<KwList<Music>> callback) {
        // Only the page number is set. rn is never touched here, so no page size comes from this
        // method.
        DailyHotEvent req = new DailyHotEvent();
        req.setPn(page);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getPlaylistMusic(int page, ResultCallback<KwList<Music>> callback) {
        // Like getMusicListPage, this sets only the page; just the request type differs.
        DailyReviewEvent req = new DailyReviewEvent();
        req.setPn(page);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getAlbumDetail(AlbumInfo album, ResultCallback<AlbumPayInfo> callback) {
        // The whole AlbumInfo is handed to the request rather than single fields, and it is not
        // null-checked here.
        AlbumRefRequest req = new AlbumRefRequest();
        req.setAlbum(album);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getRadioList(int page, int size, ResultCallback<List<RadioInfo>> callback) {
        // page and size pass straight through. For example, page 2 with size 30 sets pn to 2 and
        // rn to 30.
        ZoneRadioMoreRequest req = new ZoneRadioMoreRequest();
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    /**
     * The numeric id is sent as a decimal string, so 42 becomes "42".
     */
    @Override
    public ApiCall getArtistDetail(long artistId, ResultCallback<ArtistInfo> callback) {
        KeywordRequest req = new KeywordRequest();
        req.setArtistId(String.valueOf(artistId));
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getLoginInfo(String userId, long token, ResultCallback<ListenInfo> callback) {
        // A TryTokenRequest is the one type submitRequest switches to posting, so this is the only
        // method that posts through that helper.
        TryTokenRequest req = new TryTokenRequest();
        req.setToken(userId);
        req.setExpireTime(token);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSearchSuggest(String keyword, ResultCallback<List<String>> callback) {
        // The keyword goes through as given; a null or empty keyword is not filtered out here.
        UserRequest req = new UserRequest();
        req.setKeyword(keyword);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getAlbumTopList(ResultCallback<List<AlbumInfo>> callback) {
        // This request takes no arguments, so every call sends the same request.
        ImpressionEvent req = new ImpressionEvent();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSongListCategory(ResultCallback<KwList<SongListInfo>> callback) {
        HomeClassifyRequest req = new HomeClassifyRequest();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getNewAlbumList(int page, int size, ResultCallback<List<AlbumInfo>> callback) {
        // Same paging pattern as getRadioList, with a different request type and result type.
        ZoneRadioMoreEvent req = new ZoneRadioMoreEvent();
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getAlbumMusicPage(AlbumInfo album, int page, int size,
            ResultCallback<KwList<Music>> callback) {
        // album is set after the paging fields and is not null-checked, unlike the artist in
        // getArtistMusic.
        AlbumRequest req = new AlbumRequest();
        req.setPn(page);
        req.setRn(size);
        req.setAlbum(album);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getTopBanner(ResultCallback<PlaySuperConfig> callback) {
        PaySwitchQualityEvent req = new PaySwitchQualityEvent();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getMusicDetail(long id, ResultCallback<Music> callback) {
        // The id stays a long here, while getArtistDetail turns its id into a string first.
        OffsetRequest req = new OffsetRequest();
        req.setMusicId(id);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall searchArtists(String keyword, int page, int size,
            ResultCallback<KwList<ArtistInfo>> callback) {
        // The keyword, page and size are copied unchanged; no trimming or bounds checks happen
        // here.
        ArtistSearchRequest req = new ArtistSearchRequest();
        req.setKeyword(keyword);
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getCollectionTags(ResultCallback<FreeModeConfig> callback) {
        PaySwitchEvent req = new PaySwitchEvent();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall searchMusicByKeyword(String primaryKeyword, String secondaryKeyword,
            String tertiaryKeyword, int page, int size,
            ResultCallback<KwList<Music>> callback) {
        // primaryKeyword maps to the first keyword, secondaryKeyword to the second and
        // tertiaryKeyword to the third, even though the third is set first.
        SearchAllRequest req = new SearchAllRequest();
        req.setThirdKeyword(tertiaryKeyword);
        req.setFirstKeyword(primaryKeyword);
        req.setSecondKeyword(secondaryKeyword);
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getRecommendMusic(int page, ResultCallback<KwList<Music>> callback) {
        DailyDiscoveryEvent req = new DailyDiscoveryEvent();
        req.setPn(page);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSongListsByType(FetchSongListType type, int page, int size,
            ResultCallback<KwList<SongListInfo>> callback) {
        // type must not be null. Only its code is sent, not the enum itself.
        SongListTypeRequest req = new SongListTypeRequest();
        req.setPn(page);
        req.setRn(size);
        req.setListType(type.getCode());
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getArtistsByType(ArtistTypeV2 type, String prefix, int page, int size,
            ResultCallback<KwList<ArtistInfo>> callback) {
        ArtistListRequest req = new ArtistListRequest();
        // The type's numeric code is sent as a string category, so code 3 becomes "3".
        // type must not be null.
        req.setCategory(String.valueOf(type.getCode()));
        req.setPrefix(prefix);
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall setArtistFollowed(ArtistInfo artist, int status,
            ResultCallback<Boolean> callback) {
        // artist must not be null, and its id is sent as a string through String.valueOf. status
        // becomes the action type unchanged. This call goes through submitRequest, so unlike
        // updateFollowStatus it does not force posting.
        ActionRequest req = new ActionRequest();
        req.setTargetId(String.valueOf(artist.getId()));
        req.setActionType(status);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall checkCollectStatus(CollectStatusType type, long itemId,
            ResultCallback<CollectState> callback) {
        CountTimeEvent req = new CountTimeEvent();
        // type must not be null.
        req.setItemType(type.getCode());
        req.setItemId(itemId);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getCategoryLists(ResultCallback<List<KwList<CategoryListInfo>>> callback) {
        // The callback receives a list of KwList values, one entry per list the response yields.
        MinimalRequest req = new MinimalRequest();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSongListDetail(long id, ResultCallback<SongListInfo> callback) {
        // The id is passed straight to the resource id; no lookup or validation happens here.
        ResourceIdRequest req = new ResourceIdRequest();
        req.setResourceId(id);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getVipSongLists(long tagId, int page, int size,
            ResultCallback<KwList<VipSongListInfo>> callback) {
        SongListVipEvent req = new SongListVipEvent();
        // tagId is sent as a decimal string list id, so 1005 becomes "1005". Page and size follow
        // as pn and rn.
        req.setListId(String.valueOf(tagId));
        req.setPn(page);

        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getNewAlbums(ResultCallback<List<AlbumInfo>> callback) {
        PagedListRequest req = new PagedListRequest();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall updateFollowStatus(String userId, int status, ResultCallback<Boolean> callback) {
        // userId is used as the target id as is, with no conversion. Posting is forced through
        // submitRequestWithFlag.
        OperationRequest req = new OperationRequest();
        req.setTargetId(userId);
        req.setActionType(status);
        return submitRequestWithFlag(true, req, callback);
    }

    @Override
    public ApiCall getVoiceTips(ResultCallback<List<TipItem>> callback) {
        VoiceTipEvent req = new VoiceTipEvent();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getHotAlbums(ResultCallback<List<AlbumInfo>> callback) {
        // Takes no arguments, so pn and rn keep whatever values the request starts with.
        PagedRequest req = new PagedRequest();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getBillboardMusicById(long billboardId, int page, int size,
            ResultCallback<KwList<Music>> callback) {
        // Takes a raw billboard id, while getBillboardMusic reads the id from a BillboardInfo.
        TimestampRequest req = new TimestampRequest();
        req.setBillboardId(billboardId);
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getAlbumById(long id, ResultCallback<AlbumInfo> callback) {
        ItemIdRequest req = new ItemIdRequest();
        req.setItemId(id);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getBillboardV2List(int page, int size,
            ResultCallback<List<BillboardInfoV2>> callback) {
        // The variable is declared as the base CgiRequest, so setPn and setRn here are the base
        // type's setters.
        app.log.event.CgiRequest req = new BillboardRequest();
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getDailyRecommendTitles(ResultCallback<List<DailyRecommendInfo>> callback) {
        LaunchEvent req = new LaunchEvent();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSongListMusic(long songListId, int page, int size, FetchSongLitMusicType type,
            ResultCallback<KwList<Music>> callback) {
        // type must not be null, because its code becomes the filter type. The song list id is set
        // last, after paging.
        SongListRequest req = new SongListRequest();
        req.setPn(page);
        req.setRn(size);
        req.setFilterType(type.getCode());
        req.setSongListId(songListId);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getHiResZones(ResultCallback<List<HiResZone>> callback) {
        HiresZoneRequest req = new HiresZoneRequest();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSongListsByTag(long tagId, int page, int size,
            ResultCallback<KwList<SongListInfo>> callback) {
        TagSongRequest req = new TagSongRequest();
        req.setTagId(tagId);
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getHotKeywords(int size, ResultCallback<List<String>> callback) {
        // Only rn is set, from size; no page number is sent.
        SimpleRequest req = new SimpleRequest();
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSearchTags(String keyword, ResultCallback<List<PayInfo>> callback) {
        // The keyword is stored through setTitle, not through a keyword setter.
        PayBarSwitchEvent req = new PayBarSwitchEvent();
        req.setTitle(keyword);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall searchAlbums(String keyword, int page, int size,
            ResultCallback<KwList<AlbumInfo>> callback) {
        AlbumSearchRequest req = new AlbumSearchRequest();
        req.setKeyword(keyword);
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall searchSongLists(String keyword, int page, int size,
            ResultCallback<KwList<SongListInfo>> callback) {
        PlaylistSearchRequest req = new PlaylistSearchRequest();
        req.setKeyword(keyword);
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getArtistCategories(ResultCallback<KwList<ArtistCategoryInfo>> callback) {
        ArtistIndexRequest req = new ArtistIndexRequest();
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getMusicByIds(long[] ids, ResultCallback<List<Music>> callback) {
        // The array is handed to setIds directly; a null or empty array is not checked here.
        LongArrayEvent req = new LongArrayEvent();
        req.setIds(ids);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall setCollected(String key, int type, ResultCallback<Boolean> callback) {
        // key becomes the list id and type becomes the operation. Like updateFollowStatus, this
        // forces posting.
        ListOperationEvent req = new ListOperationEvent();
        req.setListId(key);
        req.setOperation(type);
        return submitRequestWithFlag(true, req, callback);
    }

    @Override
    public ApiCall getArtistMusic(ArtistInfo artist, SortArtistAlbumType sortType, int page,
            int size, ResultCallback<KwList<Music>> callback) {
        // A null artist is logged and makes the method return null without queuing anything, so
        // the callback is never called. Callers must handle a null ApiCall.
        if (artist == null) {
            LogManager.error("TAG", "fetchArtistMusic artist 为null");
            return null;
        }
        ArtistQueryRequest req = new ArtistQueryRequest();
        req.setArtistName(artist.getName());
        req.setArtistId(artist.getId());

        // sortType must not be null, or this throws after the artist check has passed.
        req.setSortType(sortType.getCode());
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getBillboardMusic(BillboardInfo billboard, int page, int size,
            ResultCallback<KwList<Music>> callback) {
        // billboard must not be null, because its id is read right away.
        BillboardMusicRequest req = new BillboardMusicRequest();
        req.setBillboardId(billboard.getId());
        req.setPn(page);
        req.setRn(size);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getSearchDirect(String keyword, ResultCallback<List<SearchDirectInfo>> callback) {
        DirectSearchRequest req = new DirectSearchRequest();
        req.setKeyword(keyword);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getAlbumSummary(long albumId, ResultCallback<AlbumInfo> callback) {
        // albumId is passed to setAlbumId unchanged.
        UserIdRequest req = new UserIdRequest();
        req.setAlbumId(albumId);
        return submitRequest(req, callback);
    }

    @Override
    public ApiCall getBillboardsByIds(long[] billboardIds, ResultCallback<List<BillboardInfo>> callback) {
        // The whole id array goes into a single request; it is neither checked for null nor split
        // up.
        BillboardIdsRequest req = new BillboardIdsRequest();
        req.setBillboardIds(billboardIds);
        return submitRequest(req, callback);
    }
}
