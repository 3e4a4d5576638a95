package app.callback;

/**
 * Receives a suggestion item, plus the inherited load start and error callbacks.
 */
public interface SearchSuggestListener extends BaseListener {
    void onSuggestions(suggest.SuggestItem suggestItem);
}
