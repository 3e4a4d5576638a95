package app.callback;

import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * Artist page callbacks: detail, count, sort, follow and like changes.
 */
public interface ArtistDetailListener extends BaseListener {
    void onArtistDetail(ArtistInfo artistInfo);

    void onArtistCountChanged(int artistCount);

    void onSortChanged(app.model.CollectState state);

    void onArtistFollowChanged(boolean follow);

    void onLikeChanged(boolean like);
}
