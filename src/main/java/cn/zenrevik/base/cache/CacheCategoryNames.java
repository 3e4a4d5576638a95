package cn.zenrevik.base.cache;

/**
 * The cache categories: the key their entries are stored under, how long an entry stays valid,
 * and the version of its format.
 */
public enum CacheCategoryNames {
    /** Answers of the music library requests: one hour. */
    CATEGORY_QUKU_TYPE("QUKU_CACHE", 3600, 1),
    /** Artist pictures: one week. */
    CATEGORY_ARTISTPIC_TYPE("ARTISTPIC_CACHE", 7 * 24 * 3600, 1);

    private final String key;
    private final int cacheSeconds;
    private final int version;

    CacheCategoryNames(String key, int cacheSeconds, int version) {
        this.key = key;
        this.cacheSeconds = cacheSeconds;
        this.version = version;
    }

    public String getCategoryName() {
        return key;
    }

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    public int getVersion() {
        return version;
    }
}
