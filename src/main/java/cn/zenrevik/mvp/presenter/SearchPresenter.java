/*
 * Runs searches for a SearchResultListener view. searchDirect asks KwApiV2 for direct-hit entries
 * and forwards a non-empty list to onDirectResults. searchMusics issues a song search whose reply
 * goes to onMusicResult, which shows error code 3 for an empty result and otherwise calls
 * onMusicResults, while a failed reply goes to showError with its code. Only the song search is
 * held in task, so a new song search cancels the previous one and onDestroy cancels the last;
 * direct searches are not tracked. View calls are skipped while no view is attached.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.callback.SearchResultListener;

public class SearchPresenter extends RequestListPresenter<SearchResultListener> {

    /**
     * Only the song search is kept here; searchMusics cancels the previous one through it and
     * onDestroy cancels the last.
     */
    private ApiCall task;

    private void onMusicResult(KwList<Music> list) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[750] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(list, this, 6008).isSupported) {
            return;
        }
        // An empty result is shown as error code 3 rather than as an empty list.
        if (list.getCount() == 0) {
            showError(3);
        } else {
            showMusics(list);
        }
    }

    private void showDirectInfo(List<SearchDirectInfo> infos) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[748] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(infos, this, 5988).isSupported) {
            return;
        }
        // Null or empty lists and a detached view are ignored, so the view only gets non-empty
        // direct results.
        if (infos != null && infos.size() > 0 && getView() != null) {
            getView().onDirectResults(infos);
        }
    }

    private void showMusics(KwList<Music> musics) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[752] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(musics, this, 6018).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onMusicResults(musics);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[753] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6031).isSupported) {
            return;
        }
        super.onDestroy();
        if (task != null) {
            task.cancel();
        }
    }

    public void searchDirect(String keyword) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[747] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(keyword, this, 5982).isSupported) {
            return;
        }
        KwApiV2.searchDirect(keyword, new ResultCallback<List<SearchDirectInfo>>() {
            @Override
            public void onResult(ApiResult<List<SearchDirectInfo>> result) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[743] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(result, this, 5949).isSupported) {
                    return;
                }
                // The success flag is not checked here: any reply with non-empty data is shown,
                // and anything else is dropped without an error.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    showDirectInfo(result.getData());
                }
            }
        });
    }

    public void searchMusics(int searchType, String keyword, int page, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[745] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{searchType, keyword, page, pageSize}, this, 5963).isSupported) {
            return;
        }
        // Only a searchType of -1 starts a search; any other value returns without a request and
        // without onRequestStart.
        if (searchType == -1) {
            super.onRequestStart();
            // The previous song search is cancelled before task is overwritten; in the reverse
            // order the older call would no longer be reachable to cancel.
            if (task != null) {
                task.cancel();
            }
            task = KwApiV2.searchMusics(keyword, "", "", page, pageSize, new ResultCallback<KwList<Music>>() {
                @Override
                public void onResult(ApiResult<KwList<Music>> result) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[742] >> 2 & 1) > 0
                            && SwordProxy.proxyOneArg(result, this, 5939).isSupported) {
                        return;
                    }
                    if (result.isSuccess()) {
                        onMusicResult(result.getData());
                    } else {
                        showError(result.getCode());
                    }
                }
            });
        }
    }
}
