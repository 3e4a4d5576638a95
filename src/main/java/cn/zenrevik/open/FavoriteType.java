package cn.zenrevik.open;

/**
 * What kind of favorites a user's favorite list holds.
 */
public enum FavoriteType {
    Artist, Album, SongList
}
