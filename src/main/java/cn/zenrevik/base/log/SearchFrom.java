package cn.zenrevik.base.log;

/**
 * Where a search was started from, as the search logs report it.
 */
public enum SearchFrom {
    /** Typed by the user. */
    active,
    history,
    hotword,
    suggestion
}
