package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

/**
 * Pull-to-refresh and load-more around the RecyclerView it holds. A downward drag while the list
 * is at its top asks the listener for a refresh; a scroll that reaches the end of the list asks
 * for the next page, unless load-more is off or setNoMoreData(true) said there is none. Each
 * request stays pending until the page calls finishRefresh or finishLoadMore, so none is asked
 * twice at once.
 */
public class CommonRefreshLayout extends FrameLayout {
    private RefreshListener refreshListener;
    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    /** How far the finger must pull down for a refresh. */
    private final int refreshDistance;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
            if (dy > 0 || dx > 0) {
                checkLoadMore();
            }
        }
    };

    public CommonRefreshLayout(Context context) {
        this(context, null);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Clears the refresh and load-more state and hooks the list in; pages call it before they set
     * their listener.
     */
    public void init() {
        refreshing = false;
        loadingMore = false;
        noMoreData = false;
        attachList();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
        attachList();
    }

    public void setScrollBar(CommonScrollBar bar) {
        this.scrollBar = bar;
        attachList();
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * True once the last page is shown: no more load-more requests until it is set false again.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void finishRefresh(boolean success) {
        refreshing = false;
    }

    public void finishLoadMore(boolean success) {
        loadingMore = false;
    }

    /**
     * Drops the listener and the list hooks when the page's view goes away.
     */
    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (scrollBar != null) {
            scrollBar.attachTo(null);
        }
        refreshListener = null;
        recyclerView = null;
    }

    private void attachList() {
        RecyclerView list = findList(this);
        if (list != recyclerView) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = list;
            if (list != null) {
                list.addOnScrollListener(scrollListener);
            }
        }
        if (scrollBar != null) {
            scrollBar.attachTo(recyclerView);
        }
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asks for the next page when the list cannot scroll any further towards its end.
     */
    private void checkLoadMore() {
        if (recyclerView == null || refreshListener == null || !loadMoreEnabled || noMoreData
                || loadingMore || refreshing) {
            return;
        }
        boolean horizontal = recyclerView.getLayoutManager() != null
                && recyclerView.getLayoutManager().canScrollHorizontally();
        boolean atEnd = horizontal ? !recyclerView.canScrollHorizontally(1) : !recyclerView.canScrollVertically(1);
        if (atEnd) {
            loadingMore = true;
            refreshListener.onLoadMore();
        }
    }

    /**
     * Starts a refresh as if the user had pulled the list down.
     */
    public void autoRefresh() {
        if (refreshListener == null || !refreshEnabled || refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        noMoreData = false;
        refreshListener.onRefresh();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean atTop = recyclerView == null || !recyclerView.canScrollVertically(-1);
                if (refreshEnabled && atTop && ev.getY() - downY > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            dragging = false;
            if (ev.getY() - downY >= refreshDistance) {
                autoRefresh();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }
}
