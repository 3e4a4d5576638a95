package app.callback;

import java.util.List;

/**
 * Suggested keywords and hot words are both plain string lists with separate callbacks.
 */
public interface StringListListener extends BaseListener {
    void onKeywords(List<String> keywords);

    void onHotWordsLoaded(List<String> hotWords);
}
