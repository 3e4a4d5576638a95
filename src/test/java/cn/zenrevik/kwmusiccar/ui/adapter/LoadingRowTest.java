/*
 * Checks both MusicListAdapter and MusicAdapter2: adding the loading row after two songs lays out
 * a third row, and removing it lays out two rows again. Each adapter must report these changes as
 * a single insert and a single remove at position 2. Each test hosts the adapter in a RecyclerView
 * set as a plain FragmentActivity's content, passes a view-less fragment to the adapter's
 * constructor, and records every range notification in told.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;

/**
 * The song lists' trailing loading row, shown while the next page loads: it appears under the
 * songs when added and goes when the page arrives, the list told of each as it happens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingRowTest {
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * The notifications the observer records, in order, as inserted, removed or changed followed
     * by the start position.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment before any adapter is built with it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
    }

    private List<Music> songs() {
        Music a = new Music();
        a.name = "Song A";
        Music b = new Music();
        b.name = "Song B";
        return Arrays.asList(a, b);
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        layout(list);
        // The observer is registered only after the first layout, so told holds just what the add
        // and remove calls report.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told.add("removed " + positionStart);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart);
            }
        });
        return list;
    }

    private void layout(RecyclerView list) {
        // Runs any work posted to the main looper, then measures and lays out at exactly 400 by
        // 800 so that the child count reflects the adapter's current rows.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }

    /** Adds the loading row under the two songs, then drops it, checking the rows shown and what the list is told. */
    private void showsAndDropsTheLoadingRow(RecyclerView list, Runnable add, Runnable remove) {
        assertEquals(2, list.getChildCount());
        add.run();
        layout(list);
        assertEquals(3, list.getChildCount());
        remove.run();
        layout(list);
        assertEquals(2, list.getChildCount());
        // With two songs, the loading row sits at index 2, so both notifications start at 2. A
        // change notification would add an extra entry, and a full notifyDataSetChanged would add
        // none; either would fail this check.
        assertEquals(Arrays.asList("inserted 2", "removed 2"), told);
    }

    @Test
    public void musicListAdapterShowsAndDropsTheLoadingRow() {
        MusicListAdapter adapter = new MusicListAdapter(fragment);
        adapter.setPreferences(new MusicListPreferences());
        adapter.setData(songs());
        showsAndDropsTheLoadingRow(show(adapter), adapter::addLoadingItem, adapter::removeLoadingItem);
    }

    @Test
    public void musicAdapter2ShowsAndDropsTheLoadingRow() {
        MusicAdapter2 adapter = new MusicAdapter2(fragment);
        adapter.setMusicList(songs());
        showsAndDropsTheLoadingRow(show(adapter), adapter::addLoadingItem, adapter::removeLoadingItem);
    }
}
