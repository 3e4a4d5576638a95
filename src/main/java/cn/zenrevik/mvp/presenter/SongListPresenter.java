/*
 * Loads one page of song lists for a SongListPageListener from one of two sources chosen by
 * sortType. With 16 it reads favourites of type SongList through the favourites requester, and
 * with -1 it fetches song lists that match filterTag. The favourites path first flattens its
 * sectioned response into a single KwList. Both paths end in handleSongLists, which reports a
 * total of zero as error 3 and otherwise passes the KwList to the view.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import app.callback.SongListPageListener;
import app.core.ServiceLocator;
import app.online.model.OnlineRootInfo;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SongListPresenter extends RequestListPresenter<SongListPageListener> {

    private ApiCall songListTask;

    //处理new 歌单集合对象
    private void handleSongLists(KwList<SongListInfo> songLists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(songLists, this, 6034).isSupported) {
            return;
        }
        // The decision uses getTotal, not the list size, so a page whose list is empty but whose
        // total is non-zero is still shown.
        if (songLists.getTotal() == 0) {
            notifyLoadError(3);
        } else {
            notifySongLists(songLists);
        }
    }

    /**
     * Passes the KwList, total and list together, to onSongListPage; nothing is sent when no view
     * is attached.
     */
    private void notifySongLists(KwList<SongListInfo> songLists) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[755] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(songLists, this, 6043).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onSongListPage(songLists);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[756] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6049).isSupported) {
            return;
        }
        super.onDestroy();
        if (songListTask != null) {
            songListTask.cancel();
        }
    }

    public void loadSongLists(int sortType, String filterTag, final int page, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[751] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{sortType, filterTag, page, pageSize}, this, 6012).isSupported) {
            return;
        }
        super.onRequestStart();
        switch (sortType) {
            case 16:
                // filterTag is not used on this branch; only page and pageSize are passed on.
                ServiceLocator.getFavoriteRequester().fetchFavorites(FavoriteType.SongList, page, pageSize, new KwApi.QukuListListener() {
                    // onLoadStart and onLoadError are left empty, so only onQukuList reaches the
                    // view.
                    @Override
                    public void onLoadStart() {
                    }

                    @Override
                    public void onLoadError(int errorCode) {
                    }

                    @Override
                    public void onQukuList(QukuRequestState state, String message, OnlineRootInfo rootInfo) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[752] >> 0 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{state, message, rootInfo}, this, 6017).isSupported) {
                            return;
                        }
                        // On this branch a failed or null response is logged and the request
                        // state reaches the view as its failure code.
                        if (state == QukuRequestState.SUCCESS && rootInfo != null) {
                            // A fresh KwList starts at total 0, and the loop needs its getList()
                            // to be a non-null list to add to.
                            KwList<SongListInfo> lists = new KwList<>();
                            List<BaseOnlineSection> sections = rootInfo.getSections();
                            List<BaseQukuItem> items = new ArrayList<>();
                            // Sections are flattened in order into one list, so items keep their
                            // section order and no section boundaries remain in the result.
                            for (BaseOnlineSection section : sections) {
                                StringBuffer stringBuffer = new StringBuffer();
                                String name = section.getName();
                                if (TextUtils.isEmpty(name)) {
                                    stringBuffer.append(section.getDescription());
                                } else {
                                    stringBuffer.append(name);
                                }
                                List<SongListInfo> songLists = new ArrayList<>();
                                for (BaseQukuItem item : section.getItems()) {
                                    // Items of other BaseQukuItem types are skipped, so a mixed
                                    // section contributes only its song lists.
                                    if (item instanceof SongListInfo) {
                                        songLists.add((SongListInfo) item);
                                    }
                                }


                                // The total comes from the filtered counts of all sections: a
                                // section with 5 items of which 3 are song lists adds 3. A count
                                // of 0 then becomes failure code 3 in handleSongLists.
                                lists.setTotal(lists.getTotal() + songLists.size());
                                lists.getList().addAll(songLists);
                            }


                            handleSongLists(lists);
                        } else {
                            Log.e("艾迦号",message);
                            notifyStateError(state);
                        }
                    }


                });
                break;
            case -1:
                //分类筛选
                KwApiV2.fetchSongListByTag(filterTag, page, pageSize, new ResultCallback<KwList<SongListInfo>>() {
                    @Override
                    public void onResult(ApiResult<KwList<SongListInfo>> result) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[748] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 5989).isSupported) {
                            return;
                        }
                        // On failure the result's own code is forwarded, while the favourites path
                        // reports a QukuRequestState through notifyStateError.
                        if (result.isOk()) {
                            KwList<SongListInfo> data = result.getData();
                            handleSongLists(data);
                        } else {
                            SongListPresenter.this.notifyLoadError(result.getCode());
                        }
                    }
                });
                break;
            // For any other sortType nothing is sent, and the view is left in the started state
            // set by onRequestStart above.
            default:
                break;
        }
    }
}
