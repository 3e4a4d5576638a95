/*
 * Shows a category's subcategories as a horizontal tab bar above a ViewPager that has one
 * TingShuClassifyFragment page per subcategory. onViewCreated reads the ClassifyBean from the
 * "classifyBeans" argument and passes its subcategory list to both the tab adapter and
 * createFragments, so tab i and page i stand for the same subcategory. It then links the two
 * views: selecting a page highlights its tab and scrolls the bar toward it, and clicking a tab
 * switches the page. Apart from the constructor and the two empty page callbacks, every method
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
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.tingshu.adapter.ClassifyAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are filled in onViewCreated, so they stay null until the view exists; onSkinChanged
 * relies on this for adapter.
 */
public class ClassifyListFragment extends DialogBaseFragment {

    private List<SubClassifyBean> subClassifyBeans;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private ClassifyBean classifyBean;
    private ClassifyAdapter adapter;

    public ClassifyListFragment() {
        super();
        // The layout is picked once, at construction, from the orientation at that moment. Both
        // layouts must contain the sliderBar and viewpager views, because onViewCreated uses them
        // without a null check.
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_child_artist_ver);
        } else {
            setContentLayoutRes(R.layout.fragment_child_artist);
        }
    }

    /**
     * Builds one page per subcategory, in list order, which keeps page index equal to tab index.
     * Each page's SourceType is this page's source type with the subcategory name appended, and
     * the bean itself is stored under "subClassifyBean" for the child page to read. Precondition:
     * subClassifyBeans has been set by onViewCreated.
     */
    private List<BaseFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the bit is set and the proxy supports the call, its list replaces the one built
        // below.
        if (switches1 != null && (switches1[779] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6237);
            if (result.isSupported) {
                return (List<BaseFragment>) result.result;
            }
        }
        List<BaseFragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < subClassifyBeans.size(); i++) {
            BaseFragment fragment = new TingShuClassifyFragment();
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(subClassifyBeans.get(i).className);
            Bundle bundle = BaseFragment.buildArguments(subClassifyBeans.get(i).className, sourceType);
            bundle.putSerializable("subClassifyBean", subClassifyBeans.get(i));
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    @Override
    public void onFragmentPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[781] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6255).isSupported) {
            return;
        }
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentPause");
        // getView() is null once the view is destroyed, so the focus request is skipped then.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[781] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6251).isSupported) {
            return;
        }
        LogManager.error("kuwolog", getClass().getSimpleName() + "@" + getTitle() + " onFragmentResume");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[771] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 6173).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[774] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6193).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[775] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 6203).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // This must run before the adapter and createFragments below, which both read
        // subClassifyBeans.
        if (getArguments() != null) {
            classifyBean = (ClassifyBean) getArguments().getSerializable("classifyBeans");
            subClassifyBeans = classifyBean.subClassifyBeanList;
        }
        recyclerView = view.findViewById(R.id.sliderBar);
        // The tabs are laid out left to right, and the same manager is captured by the page
        // listener to look up which tabs are visible.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassifyAdapter(this, subClassifyBeans);
        recyclerView.setAdapter(adapter);

        viewPager = view.findViewById(R.id.viewpager);
        LogManager.info("ClassifyListFragment", " getChildFragmentManager():" + getChildFragmentManager());
        // Pages use the child fragment manager, so they are nested under this fragment rather than
        // its host.
        FragmentBundlePagerAdapter fragmentPagerAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(fragmentPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so moving to a nearby tab
        // does not rebuild its page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[768] >> 7 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 6152).isSupported) {
                    return;
                }
                // The highlight is updated before the null check, so it changes even when the
                // scroll below is skipped.
                adapter.setSelectedPosition(position);
                if (ClassifyListFragment.this.recyclerView == null){
                    return;
                }
                // Scroll the tab bar toward the selected tab; fall back to a plain scroll if its view is not laid out
                try {
                    // Example: first=2, last=6, position=5 reads the left edges of child 3 and
                    // child 1. With 100 px tabs starting at 0, those are 300 and 100, so the bar
                    // scrolls right by (300-100)/2 = 100 px.
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // getChildAt returns null for an index outside the attached children, so
                    // getLeft throws and control falls to the catch.
                    int leftNum = ClassifyListFragment.this.recyclerView.getChildAt(position - firstVisibleItemPosition).getLeft();
                    int rightNum = ClassifyListFragment.this.recyclerView.getChildAt(lastVisibleItemPosition - position).getLeft();
                    ClassifyListFragment.this.recyclerView.smoothScrollBy((leftNum - rightNum) / 2, 0);
                } catch (Exception e) {
                    if (ClassifyListFragment.this.recyclerView != null){
                        // smoothScrollToPosition only scrolls far enough to bring the tab into
                        // view and does not centre it.
                        ClassifyListFragment.this.recyclerView.smoothScrollToPosition(position);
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
                if (switches1 != null && (switches1[767] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{baseAdapter, position}, this, 6143).isSupported) {
                    return;
                }
                // setCurrentItem fires onPageSelected above when the page actually changes, and
                // that callback updates the highlight and scroll.
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onSkinChanged(boolean deep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[774] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(deep, this, 6199).isSupported) {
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
