/*
 * Shows the child tags of one tag as a horizontal tab bar above a ViewPager that has one
 * TsRankingFragment page per child tag. onCreate reads the tag, the starting tab and the starting
 * item from the arguments. onViewCreated then builds the tab adapter and the pages from the tag's
 * child list, links tab clicks to page changes and page changes to the tab bar, and finally moves
 * to the starting tab. Apart from the constructor and the two empty page callbacks, every method
 * first checks a SwordSwitches bit and returns early when SwordProxy reports the call as
 * supported; createFragments returns the proxy's result instead.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.TagAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per child tag of a tag. The page at index selectTabIndex opens with its own item
 * selectIndex preselected.
 */
public class TagChildFragment extends DialogBaseFragment {


    /**
     * tagInfo, childTagListInfos and both indexes are set in onCreate; the view and adapter fields
     * are set in onViewCreated.
     */
    private TSTagInfo tagInfo;
    private List<TSChildTagListInfo> childTagListInfos;

    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private TagAdapter adapter;

    /**
     * Index of the page to open on, read from the "selectTabId" argument; Bundle.getInt gives 0
     * when the key is absent.
     */
    private int selectTabIndex;
    /**
     * The item to preselect, applied only to page selectTabIndex and read from "selectIndex"; it
     * is 0 when absent.
     */
    private int selectIndex;

    public TagChildFragment() {
        super();
        // The layout is fixed at construction from the orientation at that moment. Both layouts
        // must provide the sliderBar and viewpager views that onViewCreated uses.
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_child_artist_ver);
        } else {
            setContentLayoutRes(R.layout.fragment_child_artist);
        }
    }

    /**
     * Precondition: childTagListInfos is set in onCreate. Only page selectTabIndex gets
     * selectIndex; every other page gets 0. Example: selectTabIndex=1, selectIndex=4 gives selects
     * 0, 4, 0 for three tags.
     */
    private List<BaseFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the bit is set and the proxy supports the call, its list replaces the one built
        // below.
        if (switches1 != null && (switches1[775] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6206);
            if (result.isSupported) {
                return (List<BaseFragment>) result.result;
            }
        }
        List<BaseFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < childTagListInfos.size(); i++) {
            BaseFragment fragment = new TsRankingFragment();
            int select = i == selectTabIndex ? selectIndex : 0;
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(childTagListInfos.get(i).getName());
            Bundle bundle = BaseFragment.buildArguments(childTagListInfos.get(i).getName(), sourceType);
            // Every page receives the same parent tag together with its own child tag, so it has
            // both levels of context.
            bundle.putSerializable("tsTagInfo", tagInfo);
            bundle.putSerializable("tSChildTagListInfo", childTagListInfos.get(i));
            bundle.putInt("select", select);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[776] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6212).isSupported) {
            return;
        }
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        // getView() is null after the view is destroyed, so the focus request is skipped then.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[776] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6209).isSupported) {
            return;
        }
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[772] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 6177).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, tagInfo and childTagListInfos stay null and both indexes stay at 0.
        if (bundle != null) {
            tagInfo = (TSTagInfo) bundle.getSerializable("tsTagInfo");
            selectTabIndex = bundle.getInt("selectTabId");
            selectIndex = bundle.getInt("selectIndex");
            // The child list is captured here, before onViewCreated, because the tab adapter and
            // createFragments there both depend on it.
            childTagListInfos = tagInfo.getChildTagListInfos();
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[774] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6197).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[775] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 6201).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.sliderBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // With one child tag (or none) the bar is hidden. The adapter is still attached, so page
        // selection can keep updating it.
        if (childTagListInfos.size() > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        adapter = new TagAdapter(this, childTagListInfos);
        recyclerView.setAdapter(adapter);

        viewPager = view.findViewById(R.id.viewpager);
        // Pages go into the child fragment manager, so they are nested under this fragment.
        FragmentBundlePagerAdapter fragmentPagerAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(fragmentPagerAdapter);
        // Up to two pages on each side of the current one stay alive, so nearby tabs switch
        // without being rebuilt.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[770] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 6161).isSupported) {
                    return;
                }
                // The highlight changes before the null check, so it updates even when no scroll
                // happens.
                adapter.setSelectedPosition(position);
                if (TagChildFragment.this.recyclerView == null) {
                    return;
                }
                // Scroll the tab bar toward the selected tab; fall back to a plain scroll if its view is not laid out
                try {
                    // Example: first=0, last=4, position=3 reads the left edges of child 3 and
                    // child 1. With 120 px tabs from 0, those are 360 and 120, so the bar scrolls
                    // right by (360-120)/2 = 120 px.
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // For an index outside the attached children getChildAt returns null, getLeft
                    // then throws, and the catch scrolls instead.
                    int leftNum = TagChildFragment.this.recyclerView.getChildAt(position - firstVisibleItemPosition).getLeft();
                    int rightNum = TagChildFragment.this.recyclerView.getChildAt(lastVisibleItemPosition - position).getLeft();
                    TagChildFragment.this.recyclerView.smoothScrollBy((leftNum - rightNum) / 2, 0);
                } catch (Exception e) {
                    if (TagChildFragment.this.recyclerView != null) {
                        // smoothScrollToPosition scrolls only until the tab is visible and does
                        // not centre it.
                        TagChildFragment.this.recyclerView.smoothScrollToPosition(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter baseAdapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[769] >> 4 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{baseAdapter, position}, this, 6157).isSupported) {
                    return;
                }
                // When the page changes, onPageSelected above runs and moves the highlight, so the
                // click handler does not touch the adapter itself.
                viewPager.setCurrentItem(position);
            }
        });
        // This runs after the listener is attached, so a nonzero selectTabIndex also highlights its
        // tab. With 0 the page does not change and no callback fires. ViewPager clamps an index
        // past the end to the last page.
        viewPager.setCurrentItem(selectTabIndex);
    }

    @Override
    public void onSkinChanged(boolean deep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[774] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(deep, this, 6198).isSupported) {
            return;
        }
        super.onSkinChanged(deep);
        // adapter is null until onViewCreated, so a skin change before then is ignored here.
        if (adapter != null) {
            // Rebinding every tab redraws them under the new skin.
            adapter.notifyDataSetChanged();
        }
    }
}
