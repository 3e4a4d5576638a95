package cn.zenrevik.mod.Vinyl;

import app.core.ServiceLocator;
import app.message.MessageManager;
import app.message.MessageTarget;
import event.EventType;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.VinylAlbumListListener;
import vinyl.VinylCollectApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The vinyl (sourceType 1) side of the user's collection: answers whether a vinyl song is
 * collected, and tells {@link VinylChangeListener}s when the user signs in or out.
 */
public class VinylManager {
    /** Bus target of the {@link VinylChangeListener}s. */
    public static final MessageTarget EVENT = EventType.VINYL;
    public static final MessageTarget VINYL_OBSERVER = EVENT;
    public static final MessageTarget vinylChangeEvent = EVENT;

    /** The item is collected. */
    public static final int STATE_FAVORITE = 3;
    /** The item is not collected. */
    public static final int STATE_NOT_FAVORITE = 1;

    private static final VinylManager INSTANCE = new VinylManager();

    public static VinylManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers whether the song is in the user's favourite list.
     */
    public void queryFavorite(long songId, VinylFavCallback callback) {
        MusicList favorites = ServiceLocator.getListMgr().findList(ListType.LIST_MY_FAVORITE.getName());
        boolean favorite = favorites != null && favorites.indexOfId(songId) >= 0;
        if (callback != null) {
            callback.onResult(favorite ? STATE_FAVORITE : STATE_NOT_FAVORITE);
        }
    }

    /**
     * The user's collected vinyl albums as last fetched by requestAlbumList (empty before that,
     * after a failed fetch and after logout).
     */
    private volatile List<VinylAlbumInfo> albumList = new ArrayList<>();

    /**
     * Fetches the user's collected vinyl albums; when the answer arrives, getAlbumList holds them
     * and the {@link VinylChangeListener}s are told.
     */
    public void requestAlbumList() {
        VinylCollectApi.fetchCollectedAlbums(new AlbumListAnswer() {
            @Override
            public void onVinylAlbumList(QukuRequestState state, String message, List<VinylAlbumInfo> albums) {
                albumList = state == QukuRequestState.SUCCESS && albums != null
                        ? new ArrayList<>(albums) : new ArrayList<VinylAlbumInfo>();
                notifyChanged();
            }
        });
    }

    public List<VinylAlbumInfo> getAlbumList() {
        return albumList;
    }

    /**
     * Asks the service whether the album is in the user's collection; the callback gets
     * {@link #STATE_FAVORITE} or {@link #STATE_NOT_FAVORITE}.
     */
    public void queryCollectState(final long albumId, final VinylFavCallback callback) {
        VinylCollectApi.fetchCollectedAlbums(new AlbumListAnswer() {
            @Override
            public void onVinylAlbumList(QukuRequestState state, String message, List<VinylAlbumInfo> albums) {
                boolean collected = false;
                for (int i = 0; state == QukuRequestState.SUCCESS && albums != null && i < albums.size(); i++) {
                    collected |= albums.get(i).getId() == albumId;
                }
                callback.onResult(collected ? STATE_FAVORITE : STATE_NOT_FAVORITE);
            }
        });
    }

    /** Album list answers; load start and load errors come as the list's state. */
    private abstract static class AlbumListAnswer implements VinylAlbumListListener {
        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadError(int errorCode) {
        }
    }

    public void onLogin() {
        notifyChanged();
    }

    public void onLogout() {
        albumList = new ArrayList<>();
        notifyChanged();
    }

    private void notifyChanged() {
        MessageManager.getInstance().send(EVENT, new MessageManager.MessageTask<VinylChangeListener>() {
            @Override
            public void handle() {
                current.onVinylChanged();
            }
        });
    }
}
