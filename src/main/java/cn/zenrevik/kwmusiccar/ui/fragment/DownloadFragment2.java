/*
 * Shows downloads as a two-page screen: a horizontal RecyclerView tab bar above a ViewPager, with
 * a play-control card. onViewCreated builds the card, then initViews wires the bar and pager, then
 * applies the current skin. Listeners keep the bar and pager in step: a tab click sets the pager
 * page, and a page change marks the matching tab selected and scrolls the bar towards it.
 * onDestroyView releases the card's listeners. Each method first checks a bit in
 * SwordSwitches.switches1 and returns early when the SwordProxy call reports isSupported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.IndexTitleAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment2 extends BaseFragment {
    /**
     * Set in initViews; onSkinChanged recolors this view's background.
     */
    private View contentView;

    private PlayControlCard playControl;

    private RecyclerView tabBar;
    private ViewPager pager;
    private IndexTitleAdapter tabAdapter;
    /**
     * Filled in initViews; the title at index i names the page at index i of createFragments.
     */
    public String[] tabTitles;

    public DownloadFragment2() {
        // Hands the layout to the base class in the constructor, before any view exists.
        setContentLayoutRes(R.layout.fragment_download_music);
    }

    private List<BaseFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[268] >> 6 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 2151);
            if (_tmp.isSupported) {
                return (List)_tmp.result;
            }
        }

        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        // Order sets the pages: DownloadedBookFragment is page 0 under mine_downloaded, and
        // DownloadListFragment is page 1 under mine_downloading.
        fragments.add(new DownloadedBookFragment());
        fragments.add(new DownloadListFragment());
        return fragments;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[265] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2127).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        playControl = new PlayControlCard(view);
        playControl.setSourceType(getPageSourceType());
        initViews(view);

        // Runs after initViews, because onSkinChanged paints contentView and refreshes tabAdapter,
        // and initViews assigns both.
        onSkinChanged(SkinManager.getInstance().isDarkMode());
    }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[266] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2136).isSupported) {
            return;
        }
        contentView = view.findViewById(R.id.ll_content);

        tabTitles = new String[]{
                getString(R.string.mine_downloaded),
                getString(R.string.mine_downloading),
        };
        tabBar = view.findViewById(R.id.sliderBar);
        // A local, but the page listener below captures it and reads visible positions from it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabBar.setLayoutManager(layoutManager);
        tabAdapter = new IndexTitleAdapter(tabTitles, true);
        tabBar.setAdapter(tabAdapter);

        pager = view.findViewById(R.id.viewpager);
        FragmentBundlePagerAdapter adapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createFragments());
        pager.setAdapter(adapter);
        // A limit equal to the page count, here 2, keeps both pages alive while the other one is
        // shown.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches11 = SwordSwitches.switches1;
                if (switches11 != null && (switches11[262] >> 4 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 2101).isSupported) {
                    return;
                }
                // Marks the tab before the null check, so the selection is kept even when the bar
                // cannot scroll.
                tabAdapter.setSelectedIndex(position);
                if (tabBar == null) {
                    return;
                }
                // scroll the tab bar towards the selected tab; fall back to a plain scroll
                try {
                    int a = layoutManager.findFirstVisibleItemPosition();
                    int b = layoutManager.findLastVisibleItemPosition();
                    // Child indices are relative to the first visible item. With a = 0, b = 1 and
                    // position 1, head is child 1 and tail is child 0. Lefts of 200 and 0 scroll
                    // by (200 - 0) / 2 = 100 pixels, while position 0 gives -100.
                    View headView = tabBar.getChildAt(position - a);
                    View tailView = tabBar.getChildAt(b - position);
                    int headX = headView.getLeft();
                    int tailX = tailView.getLeft();
                    tabBar.smoothScrollBy((headX - tailX) / 2, 0);
                } catch (Exception e) {
                    if (tabBar != null) {
                        tabBar.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter1, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[262] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter1, position}, this, 2097).isSupported) {
                    return;
                }
                // Moving to a different page fires onPageSelected above, which updates the tab
                // selection and the scroll.
                pager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[266] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2132).isSupported) {
            return;
        }
        super.onDestroyView();
        // Unregisters once and clears the field, so a later call finds null and does nothing.
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[271] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2171).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[269] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 2160).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // Dark mode takes deep_background; otherwise main_background_color is used.
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
        }
        if (tabAdapter != null) {
            // Forces every tab item to rebind under the new skin; skipped until initViews creates
            // the adapter.
            tabAdapter.notifyDataSetChanged();
        }
    }
}
