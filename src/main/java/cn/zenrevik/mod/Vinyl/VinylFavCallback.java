package cn.zenrevik.mod.Vinyl;

/**
 * Answer of a vinyl favourite query: {@link VinylManager#STATE_FAVORITE} when the item is
 * collected, {@link VinylManager#STATE_NOT_FAVORITE} when it is not.
 */
public interface VinylFavCallback {
    void onResult(int state);
}
