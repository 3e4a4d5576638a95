package app.callback;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.List;

/**
 * Album page callbacks. Payment info arrives together with the song list, alongside count,
 * collect and cancel results and the collect state.
 */
public interface AlbumDetailListener extends BaseListener {
    void onAlbumDetail(AlbumInfo albumInfo);

    void onAlbumSongs(app.model.AlbumPayInfo payInfo, List<AlbumInfo> songList);

    void onCountLoaded(int count);

    void onCollectChanged(boolean success);

    void onCollectCancelled(boolean success);

    void onCollectState(app.model.CollectState state);

    void onTotalChanged(int total);
}
