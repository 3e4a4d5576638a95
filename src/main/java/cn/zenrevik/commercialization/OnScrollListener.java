/*
 * Pair of scroll callbacks, each given the RecyclerView and its horizontal and vertical deltas.
 */
package cn.zenrevik.commercialization;

import androidx.recyclerview.widget.RecyclerView;

public interface OnScrollListener {

    void onScrolling(RecyclerView recyclerView, int dx, int dy);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
