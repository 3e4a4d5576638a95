/*
 * Forwards search-history reads and writes to static SearchHistoryUtils methods, gated on an
 * instance that reset() creates. Until reset() has run, adds and removes are ignored and
 * getHistory returns null.
 */
package search;

import cn.zenrevik.base.util.SearchHistoryUtils;

import java.util.List;

public class HistoryStoreImpl implements HistoryStore {

    /**
     * Only whether it is null is used, as a sign that reset() has run.
     */
    private SearchHistoryUtils cache = null;


    @Override
    public void removeHistory(String key) {
        if (cache != null) {
            SearchHistoryUtils.removeSearchHistory(key);
        }
    }

    @Override
    public void reset() {
        if (cache == null) {
            cache = new SearchHistoryUtils();
        }
    }

    @Override
    public void addHistory(String key) {
        if (cache != null) {
            SearchHistoryUtils.addSearchHistory(key);
        }
    }

    @Override
    public List<String> getHistory() {
        if (cache != null) {
            return SearchHistoryUtils.getSearchHistory();
        }
        return null;
    }

    @Override
    public void release() {

    }
}
