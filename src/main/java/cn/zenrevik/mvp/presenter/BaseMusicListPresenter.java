/*
 * Loads songs page by page for a song list, album, artist or billboard and hands each page to a
 * MusicPageListener view. refresh sets the page and calls the subclass's fetch, whose onResult
 * callback sends a successful reply to handleMusics and a failure to showError. handleMusics shows
 * error code 3 for an empty page and otherwise calls appendMusics, which decorates the songs, adds
 * them to musics and passes the page to the view. The page counter, musics and the latest ApiCall
 * are shared by these steps. Many methods first run a SwordSwitches check that can return before
 * the body runs.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwFiveOneApi;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

import app.callback.MusicPageListener;

/**
 * 音乐列表的基类
 */
public abstract class BaseMusicListPresenter extends RequestListPresenter<MusicPageListener> {

    /**
     * Holds every page appended since the last refresh(true), in arrival order; getMusics returns
     * this list itself, so a caller holding it sees later pages arrive.
     */
    private final List<Music> musics = new ArrayList<>();
    /**
     * Call returned by the latest fetch; refresh overwrites it and onDestroy cancels whichever
     * call it holds at that moment.
     */
    private ApiCall task;
    /**
     * Zero-based page index sent to fetch; refresh(true) resets it to 0 and refresh(false) adds 1
     * before fetching.
     */
    private int page = 0;
    /**
     * Page size sent with every fetch; nothing in this class changes it from 30.
     */
    private int pageSize = 30;
    /**
     * Null until setSourceType is called; decorateMusics reads it through getSourceType each time
     * a page arrives.
     */
    private SourceType sourceType;

    private void handleMusics(KwList<Music> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[746] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5970).isSupported) {
            return;
        }
        // A page with count 0 never reaches appendMusics, so musics and the view's list stay as
        // they were, even though refresh has already advanced page.
        if (result.getCount() == 0) {
            showError(3);
        } else {
            appendMusics(result);
        }
    }

    /**
     * Static because it is passed as a method reference to fetchKeywordItems and uses no presenter
     * state. Only the first PayInfo of a successful, non-empty reply is stored; a failure, null
     * data or an empty list only logs.
     */
    private static void onPayBarInfo(ApiResult<List<PayInfo>> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[774] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(result, null, 6195).isSupported) {
            return;
        }
        if (result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
            PaySwitchUtil.getInstance().addPayItem(result.getData().get(0));
        } else {
            LogManager.info("BaseMusicListPresenter", "fetchPaySwitchPayBarInfo error");
        }
    }

    /**
     * Starts a page load and returns at once, with songs arriving later through the subclass's
     * onResult. Example: refresh(true) clears musics and fetches page 0 with size 30; three
     * refresh(false) calls after it fetch pages 1, 2 and 3.
     */
    public void refresh(boolean clear) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[739] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(clear, this, 5918).isSupported) {
            return;
        }
        super.onRequestStart();
        if (clear) {
            page = 0;
            // Clearing here, before the reply arrives, keeps a reloaded list from mixing old and
            // new pages.
            musics.clear();
        } else {
            page++;
        }

        // Kept so that onDestroy can cancel it.
        task = fetch(page, pageSize);
    }

    /**
     * Requests pay-bar info for a keyword only when PaySwitchUtil returns no item for it;
     * onPayBarInfo adds the first item of the reply, so later calls for that keyword can skip the
     * request.
     */
    public void loadPayBarInfo(String keyword) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[726] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(keyword, this, 5814).isSupported) {
            return;
        }
        if (PaySwitchUtil.getInstance().findPayItem(keyword) == null) {
            KwApiV2.fetchKeywordItems(keyword, BaseMusicListPresenter::onPayBarInfo);
        }
    }

    /**
     * Records an empty string as the play-list source; the song list and album presenters override
     * this to store their id, while the artist and billboard presenters keep this version.
     */
    public void savePlayListSource() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[773] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6189).isSupported) {
            return;
        }
        ConfigStore.setString("appconfig", "key_pre_play_list_from", "", true);
    }

    /**
     * Each subclass starts the request for the given page and size here and returns its ApiCall;
     * its callback must lead to handleMusics or showError so the view hears back.
     */
    public abstract ApiCall fetch(int page, int pageSize);

    /**
     * Takes a page that may be null. With no view attached the page is dropped entirely, not even
     * added to musics; a null list reaches the view as null and leaves musics untouched.
     */
    public void appendMusics(KwList<Music> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[747] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 5983).isSupported) {
            return;
        }
        if (getView() != null) {
            if (list != null) {
                List<Music> musicList = list.getList();
                // Decorating before addAll means the entries kept in musics already carry the
                // source data the subclass sets.
                decorateMusics(musicList);
                musics.addAll(musicList);
                // Writes the decorated list back into the page, so the view sees the same entries
                // that were stored.
                list.setList(musicList);
            }
            getView().onMusicPage(list);
        }
    }

    public String getListType() {
        return "MUSICLIST";
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[762] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6104).isSupported) {
            return;
        }
        // The superclass teardown runs first, then the pending request is cancelled; before any
        // fetch task is null and nothing is cancelled.
        super.onDestroy();
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Default decoration stamps the songs with the current source type through MusicActionHelper,
     * passing a null sourceType through as is; subclasses may replace it.
     */
    public void decorateMusics(List<Music> musicList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[762] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(musicList, this, 6102).isSupported) {
            return;
        }
        MusicActionHelper.applySourceType(musicList, getSourceType(), true);
    }

    public List<Music> getMusics() {
        return musics;
    }

    public int getPage() {
        return page;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    /**
     * Pages through a song list by its id with no type filter, and gives its songs a path derived
     * from the source type plus fixed quality settings.
     */
    public static class SongListMusicPresenter extends BaseMusicListPresenter {
        private final SongListInfo songList;

        public SongListMusicPresenter(SongListInfo songList) {
            this.songList = songList;
        }

        /**
         * Callback given to fetchMusicsByType: success goes to the shared handleMusics, failure to
         * showError with the reply's own code.
         */
        private void onResult(ApiResult<KwList<Music>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[725] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5808).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleMusics(result.getData());
            } else {
                showError(result.getCode());
            }
        }

        @Override
        public void savePlayListSource() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[725] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 5801).isSupported) {
                return;
            }
            // Stores the song list id as text, or an empty string when no song list was given.
            ConfigStore.setString("appconfig", "key_pre_play_list_from", songList == null ? "" : String.valueOf(songList.getId()), true);
        }

        @Override
        public ApiCall fetch(int page, int pageSize) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[722] >> 7 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{page, pageSize}, this, 5784);
                if (result.isSupported) {
                    return (ApiCall) result.result;
                }
            }
            return KwApiV2.fetchMusicsByType(this.songList.getId(),
                    page, pageSize,
                    FetchSongLitMusicType.NotFilter,
                    this::onResult
            );
        }

        /**
         * Replaces the default decoration without calling it, so applySourceType is not run for
         * these songs. A null or empty list is left alone, and null entries are skipped.
         */
        @Override
        public void decorateMusics(List<Music> musicList) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[723] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(musicList, this, 5792).isSupported) {
                return;
            }
            if (musicList != null && musicList.size() > 0) {
                // One child source type and path are built per page, so every song in the page
                // gets the same sourcePath and originPath.
                SourceType childType = SourceType.makeSourceTypeWithRoot(getSourceType());
                String path = childType.generatePath();
                for (Music music : musicList) {
                    if (music != null) {
                        music.sourcePath = path;
                        music.originPath = path;
                        music.setQuality(MusicQuality.PERFECT);
                        music.setLimitQualityMode(Music.LimitQualityMode.UP_COMPATIBLE);
                    }
                }
            }
        }
    }

    /**
     * Loads an album's songs through KwFiveOneApi, passing the album and the callback only;
     * savePlayListSource stores the album id.
     */
    public static class AlbumMusicPresenter extends BaseMusicListPresenter {
        private final AlbumInfo album;

        public AlbumMusicPresenter(AlbumInfo album) {
            this.album = album;
        }

        /**
         * Same routing as the other presenters: success to handleMusics, failure to showError with
         * the reply code.
         */
        private void onResult(ApiResult<KwList<Music>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[720] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5765).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleMusics(result.getData());
            } else {
                showError(result.getCode());
            }
        }

        @Override
        public void savePlayListSource() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[719] >> 2 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 5755).isSupported) {
                return;
            }
            ConfigStore.setString("appconfig", "key_pre_play_list_from", album == null ? "" : String.valueOf(album.getId()), true);
        }

        @Override
        public ApiCall fetch(int page, int pageSize) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[718] >> 1 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{page, pageSize}, this, 5746);
                if (result.isSupported) {
                    return (ApiCall) result.result;
                }
            }
            return KwFiveOneApi.fetchFiveOneMusics(
                    this.album,
                    this::onResult
            );
        }
    }

    /**
     * Pages through an artist's songs sorted by SortArtistAlbumType.Hot; it keeps the base
     * savePlayListSource, which stores an empty string.
     */
    public static class ArtistMusicPresenter extends BaseMusicListPresenter {
        private final ArtistInfo artist;

        public ArtistMusicPresenter(ArtistInfo artist) {
            this.artist = artist;
        }

        private void onResult(ApiResult<KwList<Music>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[718] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5748).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleMusics(result.getData());
            } else {
                showError(result.getCode());
            }
        }

        @Override
        public ApiCall fetch(int page, int pageSize) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[717] >> 3 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{page, pageSize}, this, 5740);
                if (result.isSupported) {
                    return (ApiCall) result.result;
                }
            }
            return KwApiV2.fetchArtistMusics(this.artist,
                    SortArtistAlbumType.Hot,
                    page, pageSize,
                    this::onResult
            );
        }
    }

    /**
     * Issues the same request as SongListMusicPresenter but keeps the base decorateMusics, so
     * songs get MusicActionHelper's source type instead of the fixed path and quality settings.
     */
    public static class SongListDetailPresenter extends BaseMusicListPresenter {
        private final SongListInfo songList;

        public SongListDetailPresenter(SongListInfo songList) {
            this.songList = songList;
        }

        private void onResult(ApiResult<KwList<Music>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[723] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5788).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleMusics(result.getData());
            } else {
                showError(result.getCode());
            }
        }

        @Override
        public void savePlayListSource() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[722] >> 3 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 5780).isSupported) {
                return;
            }
            ConfigStore.setString("appconfig", "key_pre_play_list_from", songList == null ? "" : String.valueOf(songList.getId()), true);
        }

        @Override
        public ApiCall fetch(int page, int pageSize) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[721] >> 5 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{page, pageSize}, this, 5774);
                if (result.isSupported) {
                    return (ApiCall) result.result;
                }
            }
            return KwApiV2.fetchMusicsByType(this.songList.getId(),
                    page, pageSize,
                    FetchSongLitMusicType.NotFilter,
                    this::onResult
            );
        }
    }

    /**
     * Pages through an album's songs with KwApiV2.fetchAlbumMusics, sending page and size along
     * with the album.
     */
    public static class AlbumDetailPresenter extends BaseMusicListPresenter {
        private final AlbumInfo album;

        public AlbumDetailPresenter(AlbumInfo album) {
            this.album = album;
        }

        private void onResult(ApiResult<KwList<Music>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[718] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5751).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleMusics(result.getData());
            } else {
                showError(result.getCode());
            }
        }

        @Override
        public void savePlayListSource() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[717] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 5744).isSupported) {
                return;
            }
            // Concatenating with an empty string yields the same text as String.valueOf in the
            // sibling presenters.
            ConfigStore.setString("appconfig", "key_pre_play_list_from", album != null ? "" + album.getId() : "", true);
        }

        @Override
        public ApiCall fetch(int page, int pageSize) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[716] >> 7 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{page, pageSize}, this, 5736);
                if (result.isSupported) {
                    return (ApiCall) result.result;
                }
            }
            return KwApiV2.fetchAlbumMusics(this.album,
                    page, pageSize,
                    this::onResult
            );
        }
    }

    /**
     * Pages through a billboard by passing its id to fetchSongListMusics; like the artist
     * presenter it keeps the empty play-list source.
     */
    public static class BillboardMusicPresenter extends BaseMusicListPresenter {
        private final BillboardInfo billboard;

        public BillboardMusicPresenter(BillboardInfo billboard) {
            this.billboard = billboard;
        }

        private void onResult(ApiResult<KwList<Music>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[719] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5754).isSupported) {
                return;
            }
            if (result.isSuccess()) {
                super.handleMusics(result.getData());
            } else {
                showError(result.getCode());
            }
        }

        @Override
        public ApiCall fetch(int page, int pageSize) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[717] >> 6 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{page, pageSize}, this, 5743);
                if (result.isSupported) {
                    return (ApiCall) result.result;
                }
            }
            return KwApiV2.fetchSongListMusics(this.billboard.getId(),
                    page, pageSize,
                    this::onResult
            );
        }
    }
}
