package app.callback;

import java.util.List;

/**
 * Keywords and names are both plain string lists with separate callbacks.
 */
public interface StringListListener extends BaseListener {
    void onKeywords(List<String> keywords);

    void onNamesLoaded(List<String> names);
}
