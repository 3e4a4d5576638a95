package app.callback;

import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Song list page callbacks: detail, collect and cancel results, and the collect state.
 */
public interface SongListDetailListener extends BaseListener {
    void onSongListDetail(SongListInfo songListInfo);

    void onSongListCollectCancelled(boolean success);

    void onSongListCollectChanged(boolean success);

    void onSongListCollectState(app.model.CollectState state);
}
