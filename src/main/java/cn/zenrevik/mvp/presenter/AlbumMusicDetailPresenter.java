/*
 * Loads one page of an album's songs for a MusicListListener view, and along the way makes sure
 * pay-bar info for albums is cached. loadAlbumMusic marks the request started and fetches the
 * ALBUM pay item only when PaySwitchUtil has none. It then issues the album music fetch; the two
 * requests run independently. The music result goes through handleMusicList, which shows error 3
 * for a total of 0 and otherwise passes the list to the attached view. onDestroy cancels the
 * stored music call.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiCall;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import app.model.PayInfo;
import app.callback.MusicListListener;

public class AlbumMusicDetailPresenter extends RequestListPresenter<MusicListListener> {

    /**
     * Holds the album music call only; the pay-bar fetch is not kept and so is not cancelled in
     * onDestroy.
     */
    private ApiCall pendingRequest;

    private void handleMusicList(KwList<Music> musics) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[713] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(musics, this, 5708);
            if (proxy.isSupported) {
                return;
            }
        }
        if (musics.getTotal() == 0) {
            showError(3);
        } else {
            showMusicList(musics);
        }
    }

    /**
     * Static because it touches only PaySwitchUtil, not the presenter or its view.
     */
    private static void onPayBarInfo(ApiResult result) {
        PayInfo payInfo;
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[715] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(result, null, 5722);
            if (proxy.isSupported) {
                return;
            }
        }
        // Only the first entry of a non-empty list is cached; an empty list, null data or a failed
        // result only writes a log line.
        if (result.isOk() && result.getData() != null && ((List) result.getData()).size() > 0) {
            payInfo = (PayInfo) ((List) result.getData()).get(0);
            PaySwitchUtil.getInstance().addPayItem(payInfo);
        } else {
            LogManager.info("AlbumMusicDetailPresenter", "fetchPaySwitchPayBarInfo info is null");
        }
    }

    private void showMusicList(KwList<Music> musics) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[714] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(musics, this, 5715);
            if (proxy.isSupported) {
                return;
            }
        }
        if (getView() != null) {
            getView().onMusicList(musics);
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[714] >> 4 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 5717);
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
     * 加载专辑歌曲
     *
     * @param album    专辑
     * @param page     页码
     * @param pagesize 页大小
     */
    public void loadAlbumMusic(AlbumInfo album, int page, int pagesize) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[712] >> 2 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyMoreArgs(new Object[]{album, page, pagesize}, this, 5699);
            if (proxy.isSupported) {
                return;
            }
        }
        super.onRequestStart();
        // Once onPayBarInfo has cached the ALBUM item, later loads skip this request while the
        // item is present.
        if (PaySwitchUtil.getInstance().findPayItem("ALBUM") == null) {
            KwApiV2.fetchKeywordItems("ALBUM", result -> onPayBarInfo(result));
        }
        // Issued whatever the pay-bar lookup does; neither request waits for the other.
        pendingRequest = KwApiV2.fetchAlbumMusics(
                album, page, pagesize, new ResultCallback<KwList<Music>>() {
                    @Override
                    public void onResult(ApiResult<KwList<Music>> result) {
                        byte[] switches = SwordSwitches.switches1;
                        if (switches != null && (switches[711] >> 1 & 1) > 0) {
                            SwordProxyResult proxy = SwordProxy.proxyOneArg(result, this, 5690);
                            if (proxy.isSupported) {
                                return;
                            }
                        }
                        // Failures pass the server's result code to showError; success still goes
                        // through the empty check in handleMusicList.
                        if (result.isOk()) {
                            KwList<Music> musics = result.getData();
                            handleMusicList(musics);
                        } else {
                            showError(result.getCode());
                        }
                    }
                });
    }
}
