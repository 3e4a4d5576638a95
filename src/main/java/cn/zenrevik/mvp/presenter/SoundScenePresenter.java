/*
 * Requests the list of sound scenes and shows it on a SoundSceneListener view. requestSoundScenes
 * marks the request started and runs a CgiRequest on the network pool, with the presenter itself
 * as callback. onResult then posts a message task that delivers a successful result to the view or
 * reports an error code.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.inner.runnable.CgiRequest;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.message.MessageManager;
import app.log.event.PlainRequest;
import app.callback.SoundSceneListener;

/**
 * Acts as its own ResultCallback, so every request started in requestSoundScenes reports back to
 * onResult.
 */
public class SoundScenePresenter extends RequestListPresenter<SoundSceneListener> implements ResultCallback<KwList<SoundSceneInfo>> {

    @Override
    public void onResult(final ApiResult<KwList<SoundSceneInfo>> apiResult) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[740] >> 6 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(apiResult, this, 5927);
            if (proxy.isSupported) {
                return;
            }
        }
        // Handling is moved into a task posted to MessageManager instead of running inside this
        // callback.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches = SwordSwitches.switches1;
                if (switches != null && (switches[778] >> 1 & 1) > 0) {
                    SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 6226);
                    if (proxy.isSupported) {
                        return;
                    }
                }
                // A null result is reported as error 1002, while a non-null failed result passes
                // its own code.
                if ((apiResult != null) && apiResult.isOk()) {
                    if (getView() != null) {
                        // The whole ApiResult, not just its list, goes to the view, and only when
                        // a view is attached.
                        getView().onSoundScenes(apiResult);
                    }
                } else {
                    if (apiResult != null) {
                        showError(apiResult.getCode());
                    } else {
                        showError(1002);
                    }
                }
            }
        });
    }

    public void requestSoundScenes() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[739] >> 4 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 5917);
            if (proxy.isSupported) {
                return;
            }
        }
        onRequestStart();

        PlainRequest cgi = new PlainRequest();
        CgiRequest<KwList<SoundSceneInfo>> request = new CgiRequest<KwList<SoundSceneInfo>>(null, cgi, this);
        // Executed as a NET job on KwThreadPool; the outcome comes back only through onResult.
        KwThreadPool.execute(KwThreadPool.JobType.NET, request);
    }
}
