package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a list or a grid, drawn as empty space.
 * With (orientation, space) it is a list divider: space after every item but the last, below it
 * for a vertical list (1) and to its right for a horizontal one (0).
 * With (spanCount, spacing, includeEdge) it spaces a grid of spanCount columns evenly; includeEdge
 * also puts the spacing at the outer edges.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int span;
    private final int spacing;
    private final boolean grid;
    private final boolean includeEdge;

    public DividerDecoration(int orientation, int space) {
        this.span = orientation;
        this.spacing = space;
        this.grid = false;
        this.includeEdge = false;
    }

    public DividerDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.span = Math.max(1, spanCount);
        this.spacing = spacing;
        this.grid = true;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (!grid) {
            if (position < state.getItemCount() - 1) {
                if (span == RecyclerView.VERTICAL) {
                    outRect.bottom = spacing;
                } else {
                    outRect.right = spacing;
                }
            }
            return;
        }
        int spanCount = span;
        int column = position % spanCount;
        int row = position / spanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = manager.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (row == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (row > 0) {
                outRect.top = spacing;
            }
        }
    }
}
