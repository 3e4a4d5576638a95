package cn.zenrevik.open.base;

/**
 * Whether a song list's tracks come back filtered (only what may be played) or all of them; the
 * code goes to the server as filterType.
 */
public enum FetchSongLitMusicType {
    NotFilter(0),
    Filter(1);

    private final int code;

    FetchSongLitMusicType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
