package app.callback;

import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * Song list page callbacks: detail, favorite, like and sort changes.
 */
public interface SongListDetailListener extends BaseListener {
    void onSongListDetail(SongListInfo songListInfo);

    void onSongListFavoriteChanged(boolean fav);

    void onSongListLikeChanged(boolean like);

    void onSongListSortChanged(app.model.CollectState state);
}
