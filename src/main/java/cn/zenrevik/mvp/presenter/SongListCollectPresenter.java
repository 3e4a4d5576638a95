/*
 * Drives the collect state of a song list for a SongListDetailListener: it queries the current
 * state, sets or cancels the collection, and loads the list's detail. setCollectStatus and
 * checkCollectStatus keep their ApiCall in separate fields, so onDestroy can cancel both; the call
 * made by loadSongListDetail is not kept. Every callback checks for an attached view before
 * reporting. The status and detail callbacks drop null results, while the set callback reports
 * them as false.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.SongListDetailListener;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;
import cn.zenrevik.open.base.CollectStatusType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.model.CollectState;

public class SongListCollectPresenter extends RequestListPresenter<SongListDetailListener> {
    /**
     * Handle of the last collect-state query; a new checkCollectStatus call overwrites it without
     * cancelling the old one.
     */
    private ApiCall statusTask;
    /**
     * Handle of the last set or cancel request, overwritten on every setCollectStatus call.
     */
    private ApiCall collectTask;


    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[755] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6042).isSupported) {
            return;
        }
        super.onDestroy();
        // Each handle is checked and cancelled on its own, because either request may still be
        // pending when the screen is torn down.
        if (statusTask != null) {
            statusTask.cancel();
        }

        if (collectTask != null) {
            collectTask.cancel();
        }
    }

    //设置收藏与取消收藏
    public void setCollectStatus(SongListInfo songListInfo, final int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 0 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{songListInfo, type}, this, 6033).isSupported) {
            return;
        }
        // The numeric id is sent as a string built by concatenation. type 1 reports through the
        // collect callback and any other value through the cancel callback.
        collectTask = KwApiV2.setPraised(songListInfo.getId() + "", type, new ResultCallback<Boolean>() {

            @Override
            public void onResult(ApiResult<Boolean> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[751] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 6014).isSupported) {
                    return;
                }
                if (getView() != null) {
                    if (type == 1) {
                        // Example: type 1 with data true gives onSongListCollectChanged(true). A
                        // null result, null data or false all give false, so a failed request is
                        // reported the same as not collected.
                        if (result != null && result.getData() != null && result.getData().booleanValue()) {
                            //喜欢
                            getView().onSongListCollectChanged(true);
                        } else {
                            //取消喜欢
                            getView().onSongListCollectChanged(false);
                        }

                    } else {
                        // The same rule applies to cancels: anything but a non-null true reports
                        // false.
                        if (result != null && result.getData() != null && result.getData().booleanValue()) {
                            //收藏
                            getView().onSongListCollectCancelled(true);
                        } else {
                            //取消收藏
                            getView().onSongListCollectCancelled(false);
                        }
                    }
                }
            }
        });
    }

    //查询收藏状态
    public void checkCollectStatus(SongListInfo songListInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[751] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(songListInfo, this, 6015).isSupported) {
            return;
        }
        // The call is keyed by the SongList collect type and the list id. Its CollectState result
        // goes to onSongListCollectState, and null data is dropped.
        statusTask = KwApiV2.setCollectStatus(CollectStatusType.SongList, songListInfo.getId(), new ResultCallback<CollectState>() {
            @Override
            public void onResult(ApiResult<CollectState> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[750] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 6005).isSupported) {
                    return;
                }
                if (getView() != null && result != null && result.getData() != null) {
                    getView().onSongListCollectState(result.getData());
                }
            }
        });
    }

    public void loadSongListDetail(SongListInfo songListInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(songListInfo, this, 6023).isSupported) {
            return;
        }
        // This handle is not stored, so onDestroy does not cancel it; the callback relies on
        // getView returning null once the view is gone.
        KwApiV2.fetchSongListDetail(songListInfo.getId(), new ResultCallback<SongListInfo>() {
            @Override
            public void onResult(ApiResult<SongListInfo> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[750] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 6007).isSupported) {
                    return;
                }
                if (getView() != null && result != null && result.getData() != null) {
                    getView().onSongListDetail(result.getData());
                }
            }
        });
    }
}
