/*
 * Loads hot song lists, and the songs of a billboard or song list, for a SongListListener view,
 * asking for 30 items per request. Replies come back through ResultCallback. A successful reply
 * goes to handleHotSongLists or handleSongs, which report an empty result as error 3, and a failed
 * reply passes its code to notifyLoadError. The three ApiCall handles are kept in fields rather
 * than in the base class's call list, so onDestroy cancels them itself after the base cleanup.
 * loadSongs cancels any pending song request before it starts a new one.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.SongListListener;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.FetchSongListType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class SongListPresenter2 extends RequestListPresenter<SongListListener> {


    /**
     * Latest hot-list request; when loadHotSongLists runs again it is replaced, not cancelled.
     */
    private ApiCall hotSongListCall;
    /**
     * This field and songListCall hold the pending song request for a BillboardInfo item and a
     * SongListInfo item. loadSongs cancels both before it starts either one.
     */
    private ApiCall billboardCall;
    private ApiCall songListCall;

    /**
     * A null result or a total of zero becomes error 3, which mapErrorCode passes through
     * unchanged, so the view receives 3.
     */
    private void handleHotSongLists(KwList<SongListInfo> result) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[741] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5935).isSupported) {
            return;
        }
        if (result == null || result.getTotal() == 0) {
            notifyLoadError(3);
            return;
        }
        notifySongLists(result.getList());
    }

    /**
     * An empty page (count zero) becomes error 3. Otherwise MusicActionHelper tags the songs with
     * the source type before the view receives them together with the item they came from.
     */
    private void handleSongs(KwList<Music> songs, BaseQukuItem item, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[742] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{songs, item, sourceType}, this, 5941).isSupported) {
            return;
        }
        if (songs.getCount() == 0) {
            notifyLoadError(3);
            return;
        }
        if (getView() != null) {
            MusicActionHelper.applySourceType(songs.getList(), sourceType, true);
            getView().onSongsLoaded(songs.getList(), item);
        }
    }

    public void notifySongLists(List<SongListInfo> infoList) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[744] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(infoList, this, 5953).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onSongListList(infoList);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[744] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5960).isSupported) {
            return;
        }
        // The base cleanup runs first; these fields are not in its call list, so they are
        // cancelled here.
        super.onDestroy();
        if (hotSongListCall != null) {
            hotSongListCall.cancel();
        }
        if (billboardCall != null) {
            billboardCall.cancel();
        }
        if (songListCall != null) {
            songListCall.cancel();
        }
    }

    public void loadHotSongLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[739] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5916).isSupported) {
            return;
        }
        // onLoadStart reaches the view only from here; loadSongs does not call it.
        super.onRequestStart();
        // The code of a failed reply goes through mapErrorCode, so 1000 reaches the view as 2.
        hotSongListCall = KwApiV2.fetchSongListByType(FetchSongListType.Hot, 0, 30, new ResultCallback<KwList<SongListInfo>>() {
            @Override
            public void onResult(ApiResult<KwList<SongListInfo>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[736] >> 1 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 5890).isSupported) {
                    return;
                }
                if (result.isOk()) {
                    handleHotSongLists(result.getData());
                } else {
                    notifyLoadError(result.getCode());
                }
            }
        });
    }

    /**
     * page is passed to the API with a page size of 30. An item that is neither a BillboardInfo
     * nor a SongListInfo starts no request and gets no view callback, though any pending song
     * request is still cancelled.
     */
    public void loadSongs(BaseQukuItem item, int page, SourceType sourceType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[740] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{item, page, sourceType}, this, 5924).isSupported) {
            return;
        }
        // A newer item replaces the one still loading, so its late reply can't reach the view.
        if (billboardCall != null) {
            billboardCall.cancel();
        }
        if (songListCall != null) {
            songListCall.cancel();
        }
        if (item instanceof BillboardInfo) {
            billboardCall = KwApiV2.fetchBillboardMusics((BillboardInfo) item, page, 30, new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> result) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[737] >> 6 & 1) > 0
                            && SwordProxy.proxyOneArg(result, this, 5903).isSupported) {
                        return;
                    }
                    if (result.isOk()) {
                        handleSongs(result.getData(), item, sourceType);
                    } else {
                        // Calls the RequestListPresenter implementation directly, skipping any
                        // override of notifyLoadError.
                        SongListPresenter2.super.notifyLoadError(result.getCode());
                    }
                }
            });
        } else if (item instanceof SongListInfo) {
            // A song list is fetched by its id with FetchSongLitMusicType.NotFilter, and its reply
            // is handled exactly as for a billboard.
            songListCall = KwApiV2.fetchMusicsByType(item.getId(), page, 30, FetchSongLitMusicType.NotFilter, new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> result) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[737] >> 5 & 1) > 0
                            && SwordProxy.proxyOneArg(result, this, 5902).isSupported) {
                        return;
                    }
                    if (result.isOk()) {
                        handleSongs(result.getData(), item, sourceType);
                    } else {
                        SongListPresenter2.super.notifyLoadError(result.getCode());
                    }
                }
            });
        }
    }
}
