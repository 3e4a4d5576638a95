package app.callback;

/**
 * Receives a page of video search results, plus the inherited load start and error callbacks.
 */
public interface SearchSuggestListener extends BaseListener {
    void onVideosLoaded(suggest.SuggestItem result);
}
