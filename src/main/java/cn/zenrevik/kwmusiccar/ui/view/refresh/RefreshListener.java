package cn.zenrevik.kwmusiccar.ui.view.refresh;

/**
 * Callbacks of a CommonRefreshLayout: a pull down at the top of the list asks for a refresh, a
 * scroll to its end for the next page.
 */
public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
