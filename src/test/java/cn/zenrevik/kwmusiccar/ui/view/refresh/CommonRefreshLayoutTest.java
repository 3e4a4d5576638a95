/*
 * A bare Robolectric activity hosts a CommonRefreshLayout that wraps a RecyclerView of thirty
 * 100-pixel rows in a 400 by 500 frame, so 3000 pixels of rows scroll through a 500-pixel window.
 * Each test scrolls to the end and counts the listener's onLoadMore calls; finishLoadMore,
 * setNoMoreData and setLoadMoreEnabled are the switches whose effect on that count is checked.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The paged lists ask for their next page when scrolled to the end: once per request until the
 * page reports it done, and never after the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRefreshLayoutTest {
    private CommonRefreshLayout refreshLayout;
    private RecyclerView list;
    /**
     * Counts the listener's onLoadMore calls; JUnit builds a new instance for each test, so the
     * count starts at zero each time.
     */
    private int loadMoreCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refreshLayout = new CommonRefreshLayout(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        refreshLayout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        activity.setContentView(refreshLayout, new ViewGroup.LayoutParams(400, 500));
        refreshLayout.init();
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        // Measuring and laying out by hand gives the views real sizes; the RecyclerView scrolls
        // only once it has been laid out.
        refreshLayout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        refreshLayout.layout(0, 0, 400, 500);
    }

    private void scrollToEnd() {
        // 100000 pixels is far past the 2500-pixel scroll range (3000 minus 500), so the list
        // stops on its last row; idling the main looper runs what the scroll posted before the
        // count is read.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scrollToEndAsksForOnePageUntilItArrives() {
        scrollToEnd();
        // Backing up 200 pixels and returning is a second arrival at the end; the count stays 1
        // while the first request is pending.
        list.scrollBy(0, -200);
        scrollToEnd();
        assertEquals(1, loadMoreCalls);

        // Reporting the page done lets the next arrival at the end ask again, taking the count to
        // 2.
        refreshLayout.finishLoadMore(true);
        list.scrollBy(0, -200);
        scrollToEnd();
        assertEquals(2, loadMoreCalls);
    }

    @Test
    public void noRequestAfterTheLastPageOrWithLoadMoreOff() {
        refreshLayout.setNoMoreData(true);
        scrollToEnd();
        assertEquals(0, loadMoreCalls);

        refreshLayout.setNoMoreData(false);
        // No-more-data is cleared here, so the zero below comes from the load-more switch alone.
        refreshLayout.setLoadMoreEnabled(false);
        list.scrollBy(0, -200);
        scrollToEnd();
        assertEquals(0, loadMoreCalls);
    }
}
