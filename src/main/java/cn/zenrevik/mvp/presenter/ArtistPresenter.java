package cn.zenrevik.mvp.presenter;

import app.callback.ArtistDetailListener;
import app.model.CollectState;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.CollectStatusType;

/**
 * Requests of the artist page: the artist's details, whether the user follows the artist, and
 * the follow / unfollow action. Results reach the view only while it is attached.
 */
public class ArtistPresenter extends RequestListPresenter<ArtistDetailListener> {

    /** Name, photo and description of the artist (onArtistDetail). */
    public void loadArtistById(long artistId) {
        addCall(KwApiV2.fetchArtistDetail(artistId, new ResultCallback<ArtistInfo>() {
            @Override
            public void onResult(ApiResult<ArtistInfo> result) {
                if (getView() != null && result != null && result.isOk() && result.getData() != null) {
                    getView().onArtistDetail(result.getData());
                }
            }
        }));
    }

    /** Whether the user follows the artist; the message tells ("未收藏" when not). */
    public void queryCollectStatus(ArtistInfo artist) {
        addCall(KwApiV2.setCollectStatus(CollectStatusType.Artist, artist.getId(), new ResultCallback<CollectState>() {
            @Override
            public void onResult(ApiResult<CollectState> result) {
                if (getView() != null && result != null) {
                    getView().onCollectState(result.getData());
                }
            }
        }));
    }

    /** type 1 follows the artist (onArtistFollowChanged), 2 unfollows (onArtistUnfollowChanged). */
    public void toggleCollect(ArtistInfo artist, final int type) {
        addCall(KwApiV2.setArtistFollowed(artist, type, new ResultCallback<Boolean>() {
            @Override
            public void onResult(ApiResult<Boolean> result) {
                if (getView() == null) {
                    return;
                }
                boolean ok = result != null && Boolean.TRUE.equals(result.getData());
                if (type == 1) {
                    getView().onArtistFollowChanged(ok);
                } else {
                    getView().onArtistUnfollowChanged(ok);
                }
            }
        }));
    }
}
