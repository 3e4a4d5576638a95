/*
 * Receives the whole ApiResult wrapping a KwList of SoundSceneInfo, not only the unwrapped list.
 */
package app.callback;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

public interface SoundSceneListener extends BaseListener {
    void onSoundScenes(ApiResult<KwList<SoundSceneInfo>> result);
}
