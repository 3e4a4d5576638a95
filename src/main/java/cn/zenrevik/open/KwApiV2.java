package cn.zenrevik.open;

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
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.CollectStatusType;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import app.music.MusicApi;
import app.music.MusicApiImpl;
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
 * 曲库相关的请求接口
 */
public class KwApiV2 {

    /**
     * One MusicApiImpl is built when the class loads and serves every static method here, so any
     * state it keeps is shared by all callers.
     */
    private static final MusicApi impl = new MusicApiImpl();

    /**
     * 获取主题分类
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchTopicCategories(ResultCallback<FreeModeConfig> pCallback) {
        // Every method in this class forwards to impl and returns its ApiCall unchanged. Results
        // arrive through the callback, not through the return value.
        return impl.getCollectionTags(pCallback);
    }

    /**
     * 获取所有的关键词
     *
     * @param pKeyword 查询关键词
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchKeywordItems(String pKeyword,
            ResultCallback<List<PayInfo>> pCallback) {
        // The keyword goes to impl unchanged; empty or null keywords are not filtered in this
        // class.
        return impl.getSearchTags(pKeyword, pCallback);
    }

    /**
     * 获取推荐歌手
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchRecommendArtists(ResultCallback<PlaySuperConfig> pCallback) {
        return impl.getTopBanner(pCallback);
    }

    /**
     * 获取每日推荐的标题列表
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchBannerList(ResultCallback<List<DailyRecommendInfo>> pCallback) {
        return impl.getDailyRecommendTitles(pCallback);
    }

    /**
     * 获取推荐的数字专辑
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchRecommendDigitalAlbum(ResultCallback<List<AlbumInfo>> pCallback) {
        // This is the only method in the class that logs, so only its calls leave a trace in the
        // log.
        LogManager.info("KwApiV2", "fetchRecommendDigitalAlbum");
        return impl.getAlbumTopList(pCallback);
    }

    /**
     * 根据指定类型获取歌单
     *
     * @param pSortType 排序方式
     * @param pPage 请求的页码
     * @param pCount 每页的数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchSongListByType(FetchSongListType pSortType, int pPage, int pCount,
            ResultCallback<KwList<SongListInfo>> pCallback) {
        // Page and count pass through unchecked, so zero or negative values reach impl as given.
        return impl.getSongListsByType(pSortType, pPage, pCount, pCallback);
    }

    /**
     * 获取可能的搜索结果
     *
     * @param pKeyword 查询关键词
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall searchDirect(String pKeyword, ResultCallback<List<SearchDirectInfo>> pCallback) {
        return impl.getSearchDirect(pKeyword, pCallback);
    }

    /**
     * 根据标签获取歌单
     *
     * @param pTags 标签
     * @param pPage 请求的页码
     * @param pCount 每页的数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchSongListByTag(String pTags, int pPage, int pCount,
            ResultCallback<KwList<SongListInfo>> pCallback) {
        // The tag string is passed on whole, not split or checked here.
        return impl.searchSongLists(pTags, pPage, pCount, pCallback);
    }

    /**
     * 获取标签下的歌单
     *
     * @param pArtistId 标签ID
     * @param pPage 请求的页码
     * @param pCount 每页的数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchSongListsOf(long pArtistId, int pPage, int pCount,
            ResultCallback<KwList<SongListInfo>> pCallback) {
        return impl.getSongListsByTag(pArtistId, pPage, pCount, pCallback);
    }

    /**
     * 歌单详情
     *
     * @param pSongListId 歌单ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchSongListDetail(long pSongListId, ResultCallback<SongListInfo> pCallback) {
        return impl.getSongListDetail(pSongListId, pCallback);
    }

    /**
     * 获取新上架的专辑
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchNewAlbums(ResultCallback<List<AlbumInfo>> pCallback) {
        return impl.getNewAlbums(pCallback);
    }

    /**
     * 获取个人信息
     *
     * @param pUid 用户ID
     * @param pThirdUserId 第三方用户ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchUserProfile(String pUid, long pThirdUserId, ResultCallback<ListenInfo> pCallback) {
        // The user id is a string while the third-party id is a long; both reach impl unchanged.
        return impl.getLoginInfo(pUid, pThirdUserId, pCallback);
    }

    /**
     * 获取VIP歌单
     *
     * @param pUserId 用户ID
     * @param pPage 当前请求的页码
     * @param pCount 每页的数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchVipSongLists(long pUserId, int pPage, int pCount, ResultCallback<KwList<VipSongListInfo>> pCallback) {
        // The user id, page and count reach impl unchecked.
        return impl.getVipSongLists(pUserId, pPage, pCount, pCallback);
    }

    /**
     * 获取语音提示列表
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchRankList(ResultCallback<List<TipItem>> pCallback) {
        return impl.getVoiceTips(pCallback);
    }

    /**
     * 获取最新专辑列表
     *
     * @param pPage 当前的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchAlbumsPage(int pPage, int pCount, ResultCallback<List<AlbumInfo>> pCallback) {
        return impl.getNewAlbumList(pPage, pCount, pCallback);
    }

    /**
     * 获取电台列表
     *
     * @param pPage 当前的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchRadios(int pPage, int pCount, ResultCallback<List<RadioInfo>> pCallback) {
        return impl.getRadioList(pPage, pCount, pCallback);
    }

    /**
     * 根据关键词查找专辑信息
     *
     * @param pName 查找关键词
     * @param pPage 请求的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall searchAlbums(String pName, int pPage, int pCount, ResultCallback<KwList<AlbumInfo>> pCallback) {
        return impl.searchAlbums(pName, pPage, pCount, pCallback);
    }

    /**
     * 获取对应关键词的歌手信息
     *
     * @param pName 搜索关键词
     * @param pPage 请求的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall searchArtists(String pName, int pPage, int pCount, ResultCallback<KwList<ArtistInfo>> pCallback) {
        return impl.searchArtists(pName, pPage, pCount, pCallback);
    }

    /**
     * 获取指定关键词的推荐词
     *
     * @param pKeyword 查询关键词
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchSearchSuggestions(String pKeyword, ResultCallback<List<String>> pCallback) {
        return impl.getSearchSuggest(pKeyword, pCallback);
    }

    /**
     * 根据关键词搜索相关歌曲
     *
     * @param pKeyword 搜索关键词
     * @param pDigest 搜索对象
     * @param pScope 查询范围
     * @param pPage 请求页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall searchMusics(String pKeyword, String pDigest, String pScope, int pPage, int pCount, ResultCallback<KwList<Music>> pCallback) {
        // All five query arguments pass through unchanged; none is trimmed or validated in this
        // class.
        return impl.searchMusicByKeyword(pKeyword, pDigest, pScope, pPage, pCount, pCallback);
    }

    /**
     * 关注或取消关注歌手
     *
     * @param pInfo 歌手详细信息
     * @param pStatus 关注状态
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall setArtistFollowed(ArtistInfo pInfo, int pStatus, ResultCallback<Boolean> pCallback) {
        // The status is a plain int with no range check here, so its meaning is fixed by impl.
        return impl.setArtistFollowed(pInfo, pStatus, pCallback);
    }

    /**
     * 收藏或取消收藏
     *
     * @param pKey 收藏对象的ID
     * @param pStatus 收藏状态
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall setFavorite(String pKey, int pStatus, ResultCallback<Boolean> pCallback) {
        // The key and status go to impl unchecked; an empty key is not rejected in this class.
        return impl.updateFollowStatus(pKey, pStatus, pCallback);
    }

    /**
     * 收藏或取消收藏
     *
     * @param pKey 收藏对象的ID
     * @param pStatus 收藏状态
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall setPraised(String pKey, int pStatus, ResultCallback<Boolean> pCallback) {
        // The key and status go to impl unchecked; an empty key is not rejected in this class.
        return impl.setCollected(pKey, pStatus, pCallback);
    }

    /**
     * 根据专辑ID获取专辑信息
     *
     * @param pAlbumId 专辑ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchAlbumById(long pAlbumId, ResultCallback<AlbumInfo> pCallback) {
        return impl.getAlbumById(pAlbumId, pCallback);
    }

    /**
     * 专辑歌曲
     *
     * @param pInfo 专辑信息
     * @param pPage 请求的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchAlbumMusics(AlbumInfo pInfo, int pPage, int pCount, ResultCallback<KwList<Music>> pCallback) {
        return impl.getAlbumMusicPage(pInfo, pPage, pCount, pCallback);
    }

    /**
     * 专辑详情
     *
     * @param pInfo 专辑信息
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchAlbumDetail(AlbumInfo pInfo, ResultCallback<AlbumPayInfo> pCallback) {
        return impl.getAlbumDetail(pInfo, pCallback);
    }

    /**
     * 所有的排行榜
     *
     * @param pPage 当前的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchBillboards(int pPage, int pCount, ResultCallback<List<BillboardInfoV2>> pCallback) {
        // Page and count are not checked here, so impl sees zero or negative values as given.
        return impl.getBillboardV2List(pPage, pCount, pCallback);
    }

    /**
     * 热门专辑
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchHotAlbums(ResultCallback<List<AlbumInfo>> pCallback) {
        return impl.getHotAlbums(pCallback);
    }

    /**
     * 根据歌手类型获取歌手信息
     *
     * @param pType 歌手类型
     * @param pKey 筛选键
     * @param pPage 请求的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchArtistsByType(ArtistTypeV2 pType, String pKey, int pPage, int pCount, ResultCallback<KwList<ArtistInfo>> pCallback) {
        // The type, key and paging values all pass through unchanged.
        return impl.getArtistsByType(pType, pKey, pPage, pCount, pCallback);
    }

    /**
     * 根据歌手ID获取歌手信息
     *
     * @param pArtistId 歌手id
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchArtistDetail(long pArtistId, ResultCallback<ArtistInfo> pCallback) {
        return impl.getArtistDetail(pArtistId, pCallback);
    }

    /**
     * 获取歌手的歌曲列表
     *
     * @param pInfo 歌手信息
     * @param pOrderType 专辑排序方式
     * @param pPage 请求的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchArtistMusics(ArtistInfo pInfo, SortArtistAlbumType pOrderType, int pPage, int pCount, ResultCallback<KwList<Music>> pCallback) {
        // The sort type is forwarded as given; null is not replaced with a default in this class.
        return impl.getArtistMusic(pInfo, pOrderType, pPage, pCount, pCallback);
    }

    /**
     * 获取榜单歌曲
     *
     * @param pId 榜单id
     * @param pPage 请求的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchSongListMusics(long pId, int pPage, int pCount, ResultCallback<KwList<Music>> pCallback) {
        return impl.getBillboardMusicById(pId, pPage, pCount, pCallback);
    }

    /**
     * 获取指定的排行榜信息
     *
     * @param pIds 排行榜ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchBillboardsByIds(long[] pIds, ResultCallback<List<BillboardInfo>> pCallback) {
        // The id array is not copied here, so the caller should leave it unchanged until impl has
        // read it.
        return impl.getBillboardsByIds(pIds, pCallback);
    }

    /**
     * 获取排行榜歌曲
     *
     * @param pInfo 排行榜信息
     * @param pPage 请求的页码
     * @param pCount 每页数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchBillboardMusics(BillboardInfo pInfo, int pPage, int pCount, ResultCallback<KwList<Music>> pCallback) {
        return impl.getBillboardMusic(pInfo, pPage, pCount, pCallback);
    }

    /**
     * 查询歌手分类
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchArtistCategories(ResultCallback<KwList<ArtistCategoryInfo>> pCallback) {
        return impl.getArtistCategories(pCallback);
    }

    /**
     * 查询收藏状态
     *
     * @param pType 收藏类型
     * @param pCollectId 收藏ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall setCollectStatus(CollectStatusType pType, long pCollectId, ResultCallback<CollectState> pCallback) {
        return impl.checkCollectStatus(pType, pCollectId, pCallback);
    }

    /**
     * 获取推荐歌曲
     *
     * @param pPage 当前的页码
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchRecommendMusics(int pPage, ResultCallback<KwList<Music>> pCallback) {
        // Only a page is passed, so the page size is chosen by impl.
        return impl.getRecommendMusic(pPage, pCallback);
    }

    /**
     * 最新歌曲
     *
     * @param pPage 当前的页码
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchNewMusics(int pPage, ResultCallback<KwList<Music>> pCallback) {
        return impl.getMusicListPage(pPage, pCallback);
    }

    /**
     * 最热歌曲
     *
     * @param pPage 当前的页码
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchHotMusics(int pPage, ResultCallback<KwList<Music>> pCallback) {
        return impl.getPlaylistMusic(pPage, pCallback);
    }

    /**
     * 所有的HiRes专区
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchHiResZones(ResultCallback<List<HiResZone>> pCallback) {
        return impl.getHiResZones(pCallback);
    }

    /**
     * 获取推荐歌单
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchSongListRecommend(ResultCallback<KwList<SongListInfo>> pCallback) {
        return impl.getSongListCategory(pCallback);
    }

    /**
     * 获取热门搜索词
     *
     * @param pCount 数量
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchHotKeywords(int pCount, ResultCallback<List<String>> pCallback) {
        // The count sets how many tags are requested; it is not checked here.
        return impl.getHotKeywords(pCount, pCallback);
    }

    /**
     * 获取专辑摘要信息
     *
     * @param pAlbumId 专辑ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchAlbumSummary(long pAlbumId, ResultCallback<AlbumInfo> pCallback) {
        return impl.getAlbumSummary(pAlbumId, pCallback);
    }

    /**
     * 获取歌曲信息
     *
     * @param pMusicId 歌曲ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchMusicById(long pMusicId, ResultCallback<Music> pCallback) {
        return impl.getMusicDetail(pMusicId, pCallback);
    }

    /**
     * 根据分类获取歌曲
     *
     * @param pId ID
     * @param pOffset 当前的偏移量
     * @param pCount 每页数量
     * @param pSort 排序类型
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchMusicsByType(long pId, int pOffset, int pCount, FetchSongLitMusicType pSort, ResultCallback<KwList<Music>> pCallback) {
        // This takes an item offset, not a page number. With pages counted from 0, page 2 at 20
        // items per page starts at offset 40.
        return impl.getSongListMusic(pId, pOffset, pCount, pSort, pCallback);
    }

    /**
     * 获取云歌单分类
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchCategories(ResultCallback<List<KwList<CategoryListInfo>>> pCallback) {
        return impl.getCategoryLists(pCallback);
    }

    /**
     * 根据歌曲ID获取歌曲信息
     *
     * @param pIds 歌曲ID
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchMusicsByIds(long[] pIds, ResultCallback<List<Music>> pCallback) {
        // The id array is not copied here, so the caller should leave it unchanged until impl has
        // read it.
        return impl.getMusicByIds(pIds, pCallback);
    }
}
