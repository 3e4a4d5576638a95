package cn.zenrevik.mod.Vinyl;

import app.core.ServiceLocator;
import app.message.MessageManager;
import app.message.MessageTarget;
import event.EventType;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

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

    public void onLogin() {
        notifyChanged();
    }

    public void onLogout() {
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
