package app.callback;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.List;

/**
 * Album page callbacks. Payment info arrives together with the song list, alongside count,
 * collect, follow and sort changes.
 */
public interface AlbumDetailListener extends BaseListener {
    void onAlbumDetail(AlbumInfo albumInfo);

    void onAlbumSongs(app.model.AlbumPayInfo payInfo, List<AlbumInfo> songList);

    void onCountLoaded(int count);

    void onCollectChanged(boolean collect);

    void onFollowChanged(boolean follow);

    void onSortChanged(app.model.CollectState state);

    void onTotalChanged(int total);
}
