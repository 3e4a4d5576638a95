/*
 * Shows two tabs, downloaded and downloading, as a horizontal title strip above a ViewPager
 * holding a MusicListFragment2 and a DownloadFragment. initViews fills titles first, then
 * createFragments reads them to give each page its arguments, so that order is required. Tapping a
 * title switches the page, and a page change selects the title and scrolls the strip toward it.
 * Skin changes recolour the content background and redraw the titles. Most methods first let
 * SwordProxy take the call when their bit in SwordSwitches.switches1 is set.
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
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class DownloadMusicFragment extends BaseFragment {

    private RecyclerView sliderRecycler;
    private IndexTitleAdapter tabAdapter;
    private ViewPager viewPager;
    private View contentView;
    /**
     * Null until initViews runs; createFragments pairs each title with the fragment at the same
     * index.
     */
    public String[] titles;

    public DownloadMusicFragment() {
        setContentLayoutRes(R.layout.fragment_download_music);
    }

    /**
     * The page order is fixed: index 0 is the music list and index 1 the download fragment,
     * matching the order of the titles.
     */
    private List<BaseFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 0 & 1) > 0) {
            SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 2265);
            if (swordProxyResult.isSupported) {
                return (List<BaseFragment>) swordProxyResult.result;
            }
        }
        List<BaseFragment> fragments = new ArrayList<>();
        DialogBaseFragment musicFragment = new MusicListFragment2();
        musicFragment.setItemSelectedListener(new DialogBaseFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {

            }

        });

        fragments.add(musicFragment);

        fragments.add(new DownloadFragment());

        // One argument bundle per title goes to the fragment at the same index, so there must be
        // no more titles than fragments. Each bundle carries a source type built by appending the
        // title to this page's root source type, plus list type 12.
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            Bundle b = buildArguments(title,
                    SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
            b.putInt("key_musiclist_type", 12);
            fragments.get(i).setArguments(b);
        }

        return fragments;

    }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[281] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(view, this, 2253).isSupported) {
            return;
        }
        // Titles are set before createFragments runs further down.
        titles = new String[]{getString(R.string.mine_downloaded), getString(R.string.mine_downloading)};
        sliderRecycler = (RecyclerView) view.findViewById(R.id.sliderBar);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        sliderRecycler.setLayoutManager(layoutManager);
        tabAdapter = new IndexTitleAdapter(titles, true);
        sliderRecycler.setAdapter(tabAdapter);
        contentView = view.findViewById(R.id.ll_content);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        final FragmentBundlePagerAdapter pagerAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(),
                createFragments());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so both pages stay alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[272] >> 6 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 2183).isSupported) {
                    return;
                }
                tabAdapter.setSelectedIndex(position);
                if (sliderRecycler == null)
                    return;
                try {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    // Child views are indexed from the first visible one; getChildAt returns null
                    // outside that range, and the resulting exception falls back to
                    // smoothScrollToPosition.
                    int left = sliderRecycler.getChildAt(position - first).getLeft();
                    int right = sliderRecycler.getChildAt(last - position).getLeft();

                    // The scroll distance is half the difference of the two left edges; for left
                    // edges of 300 and 100, the strip moves by 100 pixels.
                    int center = (left - right) / 2;

                    sliderRecycler.smoothScrollBy(center, 0);
                } catch (Exception e) {
                    if (sliderRecycler != null)
                        sliderRecycler.smoothScrollToPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Title taps drive the pager, which then calls onPageSelected to update the strip.
        tabAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseAdapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[274] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{baseAdapter, position}, this, 2193).isSupported) {
                    return;
                }
                viewPager.setCurrentItem(position);
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[279] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2233).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        onSkinChanged(SkinManager.getInstance().isDeepSkin());

    }

    @Override
    public void onSkinChanged(boolean isDark) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[283] >> 7 & 1) > 0
                && SwordProxy.proxyOneArg(isDark, this, 2272).isSupported) {
            return;
        }
        super.onSkinChanged(isDark);
        // A deep skin uses deep_background, otherwise main_background_color.
        if (isDark) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentView);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentView);
        }

        // tabAdapter exists only after initViews; redrawing it updates the titles for the new
        // skin.
        if (tabAdapter != null)
            tabAdapter.notifyDataSetChanged();

    }

    /**
     * Adds nothing beyond the gate and the base-class teardown.
     */
    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[280] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2246).isSupported) {
            return;
        }
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[284] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2277).isSupported) {
            return;
        }
        super.onDestroy();

    }

}
