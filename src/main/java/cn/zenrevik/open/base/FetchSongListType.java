package cn.zenrevik.open.base;

/**
 * Sort order of song lists, sent as the sort parameter.
 */
public enum FetchSongListType {
    Hot("hot"),
    New("new");

    private final String value;

    FetchSongListType(String value) {
        this.value = value;
    }

    public String getCode() {
        return value;
    }

    public String getValue() {
        return value;
    }
}
