package app.callback;

import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * Artist page callbacks: detail, count, collect state, and follow and unfollow results.
 */
public interface ArtistDetailListener extends BaseListener {
    void onArtistDetail(ArtistInfo artistInfo);

    void onArtistCountChanged(int artistCount);

    void onCollectState(app.model.CollectState state);

    void onArtistFollowChanged(boolean success);

    void onArtistUnfollowChanged(boolean success);
}
