/*
 * Contract for a releasable store that reads, adds and removes search-history keys.
 */
package search;

import app.lifecycle.Releasable;

import java.util.List;

public interface HistoryStore extends Releasable {

    List<String> getHistory();

    void removeHistory(String key);

    void addHistory(String key);
}
