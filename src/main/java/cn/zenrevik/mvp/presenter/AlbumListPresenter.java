/*
 * Loads album lists for a view, either by keyword search or from the user's album favorites, and
 * hands the result to an AlbumListListener. loadAlbums marks the request started and then
 * dispatches on type. The search path receives a KwList directly, while the favorites path
 * flattens sectioned OnlineRootInfo into one KwList. Both paths end in handleAlbumList, which
 * calls showError(3) for an empty list and otherwise passes the list to the view if one is
 * attached. onDestroy cancels the stored search call after the base teardown.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import app.online.model.OnlineRootInfo;
import app.core.ServiceLocator;
import app.callback.AlbumListListener;

public class AlbumListPresenter extends RequestListPresenter<AlbumListListener> {

    /**
     * Holds only the search call; the favorites fetch's returned Cache is not kept, so only a
     * search is cancelled in onDestroy.
     */
    private ApiCall pendingRequest;

    private void handleAlbumList(KwList<AlbumInfo> albums) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[743] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(albums, this, 5951);
            if (proxy.isSupported) {
                return;
            }
        }
        // Emptiness is decided by getTotal. For the favorites path, that total is the flattened
        // album count set just before this call.
        if (albums.getTotal() == 0) {
            showError(3);
        } else {
            showAlbums(albums);
        }
    }

    private void showAlbums(KwList<AlbumInfo> albums) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[744] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(albums, this, 5956);
            if (proxy.isSupported) {
                return;
            }
        }
        // The view may be detached by the time the asynchronous result arrives; in that case the
        // list is dropped.
        if (getView() != null) {
            getView().onAlbumList(albums);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[745] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 5964);
            if (proxy.isSupported) {
                return;
            }
        }
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    /**
     * 加载专辑
     *
     * @param type     -1-搜索专辑 16-收藏专辑
     * @param name     搜索关键字
     * @param page     页码
     * @param pagesize 页大小
     */
    public void loadAlbums(int type, String name, int page, int pagesize) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[742] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{type, name, page, pagesize}, this, 5938);
            if (proxy.isSupported) {
                return;
            }
        }
        super.onRequestStart();
        // With any type other than -1 or 16, no request is made after onRequestStart.
        switch (type) {
            case -1:
                pendingRequest = KwApiV2.searchAlbums(
                        name, page, pagesize, new ResultCallback<KwList<AlbumInfo>>() {
                            @Override
                            public void onResult(ApiResult<KwList<AlbumInfo>> result) {
                                byte[] switches = SwordSwitches.switches1;
                                if (switches != null && (switches[739] >> 2 & 1) > 0) {
                                    SwordProxyResult proxy = SwordProxy.proxyOneArg(result, this, 5915);
                                    if (proxy.isSupported) {
                                        return;
                                    }
                                }
                                // A failed search passes its own result code to showError, unlike
                                // the fixed code used for an empty list.
                                if (result.isOk()) {
                                    KwList<AlbumInfo> albums = result.getData();
                                    handleAlbumList(albums);
                                }else {
                                    showError(result.getCode());
                                }
                            }
                        });
                break;

            case 16:
                ServiceLocator.getFavoriteRequester().fetchFavorites(
                        FavoriteType.Album, page, pagesize, new KwApi.QukuListListener() {
                            // The start and error callbacks do nothing; every outcome of the
                            // favorites fetch is handled in onQukuList.
                            @Override
                            public void onLoadStart() {
                            }

                            @Override
                            public void onLoadError(int errorCode) {
                            }

                            @Override
                            public void onQukuList(QukuRequestState state, String error, OnlineRootInfo data) {
                                byte[] switches = SwordSwitches.switches1;
                                if (switches != null && (switches[741] >> 3 & 1) > 0) {
                                    SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{state, error, data}, this, 5932);
                                    if (proxy.isSupported) {
                                        return;
                                    }
                                }
                                // On failure or null data the error is logged and the request
                                // state reaches the view as its error code.
                                if (state == QukuRequestState.SUCCESS && data != null) {
                                    KwList<AlbumInfo> list = new KwList<>();
                                    List<BaseOnlineSection> sections = data.getSections();
                                    List<AlbumInfo> allAlbums = new ArrayList<>();
                                    // Each section contributes only its AlbumInfo items, in
                                    // section order, and other item kinds are skipped. Example:
                                    // sections holding 3 albums, and 2 albums plus one non-album
                                    // item, give a list of 5 with total 5.
                                    for (BaseOnlineSection section : sections) {
                                        StringBuffer tag = new StringBuffer();
                                        String title = section.getName();
                                        if (TextUtils.isEmpty(title)) {
                                            tag.append(section.getDescription());
                                        } else {
                                            tag.append(title);
                                        }
                                        List<AlbumInfo> sectionAlbums = new ArrayList<>();
                                        List<BaseQukuItem> items = section.getItems();
                                        for (BaseQukuItem item : items) {
                                            if (item instanceof AlbumInfo) {
                                                sectionAlbums.add((AlbumInfo) item);
                                            }
                                        }
                                        allAlbums.addAll(sectionAlbums);
                                    }
                                    // The total comes from the flattened count, so a favorites
                                    // root with no albums reaches handleAlbumList with total 0 and
                                    // shows error 3.
                                    list.setTotal(allAlbums.size());
                                    list.setItems(allAlbums);
                                    handleAlbumList(list);
                                } else {
                                    Log.e("艾迦号", error);
                                    notifyStateError(state);
                                }
                            }

                        });
                break;

        }
    }

    public void handleAd(AdType adType) {
    }
}
