/*
 * Callback that receives a request state, a message and a list of Music items.
 */
package cn.zenrevik.open;

import app.callback.BaseListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface MusicListListener extends BaseListener {

    void onMusicList(QukuRequestState pState, String pMessage, List<Music> pMusicList);
}
