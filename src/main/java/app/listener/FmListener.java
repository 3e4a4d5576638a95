/*
 * Callbacks for the life of an FM stream, from start and loading through pause and resume to stop,
 * carrying FMContent where content is involved and a PlayDelegate error code on failure.
 */
package app.listener;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;
import base.BaseView;

public interface FmListener extends BaseView {
    void onFmStart();

    void onFmContent(FMContent fmContent);

    void onFmContentChanged(FMContent fmContent, boolean localPlay);

    void onPrepare();

    void onFmLoaded(FMContent fmContent);

    void onPause();

    void onResume();

    void onFmStop();

    void onError(PlayDelegate.ErrorCode errorCode);
}
