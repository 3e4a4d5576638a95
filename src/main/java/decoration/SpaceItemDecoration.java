package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the cells of a grid or list, with none at the outer edges: horizontalSpace between
 * neighbouring cells of a row and verticalSpace between rows. The span count comes from the
 * GridLayoutManager (one otherwise). A grid that scrolls sideways (vertical false) has its spans
 * down a column, so the two spaces swap roles there.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean vertical;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        this(horizontalSpace, verticalSpace, true);
    }

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, boolean vertical) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int group = position;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = manager.getSpanCount();
            spanIndex = manager.getSpanSizeLookup().getSpanIndex(position, spanCount);
            group = manager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        }
        // Across the spans the gap is shared out so every cell keeps the same width.
        int across = vertical ? horizontalSpace : verticalSpace;
        int along = vertical ? verticalSpace : horizontalSpace;
        int start = spanIndex * across / spanCount;
        int end = across - (spanIndex + 1) * across / spanCount;
        int before = group > 0 ? along : 0;
        if (vertical) {
            outRect.set(start, before, end, 0);
        } else {
            outRect.set(before, start, 0, end);
        }
    }
}
