/*
 * Draws a rounded track and a thumb from a RecyclerView's scroll range, extent and offset.
 * attachTo moves the scroll listener from the old list to the new one, and every scroll
 * invalidates the bar so that onDraw works the thumb out again; with no list, or with content that
 * fits, nothing is drawn.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical scroll bar beside a list: a track and a thumb whose size and place follow the list's
 * visible part. It is bound to the list by CommonRefreshLayout.setScrollBar.
 */
public class CommonScrollBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;

    /**
     * Any scroll of the bound list triggers a redraw.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            invalidate();
        }
    };

    public CommonScrollBar(Context context) {
        this(context, null);
    }

    public CommonScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same grey for both; the thumb's alpha (0x99) is higher than the track's (0x33), so it
        // stands out.
        trackPaint.setColor(Color.argb(0x33, 0x80, 0x80, 0x80));
        thumbPaint.setColor(Color.argb(0x99, 0x80, 0x80, 0x80));
    }

    /**
     * Follows list from now on; null unbinds.
     */
    public void attachTo(RecyclerView list) {
        // Rebinding the same list is a no-op, so the listener is never added twice.
        if (recyclerView == list) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = list;
        if (list != null) {
            list.addOnScrollListener(scrollListener);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        // Leaves the bar blank when all content is visible, and keeps range - extent in the
        // division below above zero.
        if (range <= extent || range <= 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        // Half the width as corner radius gives both shapes round ends.
        float radius = width / 2f;
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Thumb height is the visible share of the track, but at least the bar's width: height
        // 500, extent 1000, range 5000 gives 100.
        float thumbHeight = Math.max(width, height * extent / range);
        // Offset 2000 of a maximum 4000 (range - extent) with height 500 and thumb 100 puts the
        // top at (500 - 100) × 0.5 = 200.
        float top = (height - thumbHeight) * offset / (range - extent);
        rect.set(0, top, width, top + thumbHeight);
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
