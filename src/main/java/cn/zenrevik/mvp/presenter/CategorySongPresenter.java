/*
 * Loads one page of song lists that belong to a category and reports them to a
 * SongListCategoryListener. loadCategorySongs starts the request through the parent, cancels any
 * call still held, and stores the new ApiCall. A successful page goes through handleSongs, which
 * turns an empty page into load error 3 and otherwise passes it to showSongs. A failed result
 * forwards its own code to the parent's notifyLoadError, and onDestroy cancels the stored call.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.SongListCategoryListener;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class CategorySongPresenter
        extends RequestListPresenter<SongListCategoryListener> {

    private ApiCall categorySongTask;

    //处理歌单歌曲
    private void handleSongs(List<SongListInfo> songs) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[754] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(songs, this, 6039).isSupported) {
            return;
        }
        // An empty page is reported as error 3 instead of an empty list, the same code the
        // song-list and tag presenters use for empty data.
        if (songs.size() == 0) {
            notifyLoadError(3);
        } else {
            showSongs(songs);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[756] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6051).isSupported) {
            return;
        }
        super.onDestroy();
        if (categorySongTask != null) {
            categorySongTask.cancel();
        }
    }

    /**
     * 获取某个分类下的歌单页面
     */
    public void loadCategorySongs(CategoryListInfo categoryListInfo, int page, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[753] >> 2 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{categoryListInfo, page, pageSize}, this, 6027).isSupported) {
            return;
        }
        super.onRequestStart();
        // Cancelling first means a quick second call does not leave the earlier request running
        // untracked once the field is overwritten.
        if (categorySongTask != null) {
            categorySongTask.cancel();
        }
        categorySongTask = KwApiV2.fetchSongListsOf(categoryListInfo.getId(), page, pageSize, new ResultCallback<KwList<SongListInfo>>() {
            @Override
            public void onResult(ApiResult<KwList<SongListInfo>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[752] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(result, this, 6022).isSupported) {
                    return;
                }
                if (result.isOk()) {
                    KwList<SongListInfo> data = result.getData();
                    handleSongs(data.getList());
                } else {
                    // This calls the parent's notifyLoadError directly.
                    CategorySongPresenter.super.notifyLoadError(result.getCode());
                }
            }
        });
    }

    /**
     * Does nothing when the view has been cleared or collected; otherwise the list goes to
     * onSongListCategories as given.
     */
    public void showSongs(List<SongListInfo> songs) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[755] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(songs, this, 6046).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onSongListCategories(songs);
        }
    }
}
