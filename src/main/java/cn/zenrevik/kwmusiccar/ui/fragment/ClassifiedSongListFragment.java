/*
 * Shows category song lists as tabs: the navigation arguments supply a SongListTypeDetailData, and
 * each of its categories becomes one ClassifiedFragment page in a ViewPager with a KwIndicator tab
 * strip bound to it. onViewCreated reads the arguments and, in portrait only, builds a play
 * control card. It then calls initViews, which wires the titles, the pager adapter and the
 * indicator and applies the current skin. Each selected page logs an OPEN_PAGE event under a
 * source path built from its category name. categoryLists must be assigned before initViews runs,
 * because createPages iterates it without a null check.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;
import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类歌单列表
 */
public class ClassifiedSongListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Holds getRootView(), which initViews searches instead of the view passed to onViewCreated.
     */
    private View rootView3;
    private ViewPager viewPager;
    private List<KwList<CategoryListInfo>> categoryLists;
    private FragmentManager childFragmentManager;
    private FragmentBundlePagerAdapter pagerAdapter;
    private IndicatorAdapter indicatorAdapter;
    private KwIndicator indicator;
    private SongListTypeDetailData detailData;
    private PlayControlCard playControl;

    public ClassifiedSongListFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        // The layout is picked once, at construction, from the orientation at that moment;
        // landscape uses the vertical detail layout.
        setContentLayoutRes(ScreenUtils.isLandscape() ? R.layout.fragment_song_list_type_detail_vertical : R.layout.fragment_song_list_type_detail);
    }

    /**
     * Builds one page per category, in list order, so page i matches tab i. Each page's source
     * path is the page root plus the category-name tag, the same path onPageSelected logs for that
     * page.
     */
    private List<BaseFragment> createPages() {
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < categoryLists.size(); i++) {
            ClassifiedFragment fragment = new ClassifiedFragment();
            fragment.setTitle(categoryLists.get(i).getName());
            String filterSourceTag = SourceType.makeNoEmptyStr(categoryLists.get(i).getName());
            Bundle arguments = buildArguments(filterSourceTag,
                    SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(filterSourceTag));
            arguments.putInt("index", i);
            // The category's KwList goes to the page through the Bundle, so the page works on its
            // own deserialized data.
            arguments.putSerializable("list", categoryLists.get(i));
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }
        return fragments;
    }

    private void initViews(View rootView) {
        LinearLayout llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
        indicator = (KwIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        List<String> list = new ArrayList<>();
        // This guard covers only the tab titles; with null categories, createPages would still
        // throw below.
        if(categoryLists!=null) {
            for (int i = 0; i < categoryLists.size(); i++) {
                list.add(categoryLists.get(i).getName());
            }
        }
        indicatorAdapter = IndicatorFactory.create(getContext(), list);
        indicator.setAdapter(indicatorAdapter);

        indicator.setVisibility(View.VISIBLE);
        AutoSplitTextView title = (AutoSplitTextView) rootView.findViewById(R.id.text_title);
        title.setText("分类歌单");

        childFragmentManager = getChildFragmentManager();
        // An existing adapter is reused when the view is rebuilt, so the pages are not recreated;
        // the new ViewPager receives the old adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentBundlePagerAdapter(childFragmentManager, createPages());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2);
        indicator.bindViewPager(viewPager);

        // This runs after indicatorAdapter and indicator are assigned, so the current skin colours
        // reach the tabs.
        onSkinChanged(SkinManager.getInstance().isDeepMode());
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned controller is discarded; the call throws if the fragment is not hosted by a
        // NavHostFragment.
        NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The card exists only in portrait. Its listeners are removed, and the reference is
        // cleared so a rebuilt view gets a fresh card.
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Bounds guard: with an empty category list, the direct onPageSelected(0) call logs
        // nothing instead of throwing.
        if (categoryLists != null && position < categoryLists.size()) {
            KwList<CategoryListInfo> list = categoryLists.get(position);
            if (list != null) {
                String filterSourceTag = SourceType.makeNoEmptyStr(list.getName());
                ServiceLogReporter.logCustomEvent(SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(filterSourceTag).generatePath(),
                        "OPEN_PAGE");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.rootView3 = getRootView();
        ClassifiedSongListFragmentArgs args = ClassifiedSongListFragmentArgs.fromBundle(getArguments());
        detailData = args.getCategoryList();
        // Must be set before initViews, which uses it for both titles and pages.
        categoryLists = detailData.getCategories();
        if (!ScreenUtils.isLandscape()) {
            playControl = new PlayControlCard(rootView);
            playControl.setSourceType(getPageSourceType());
        }
        initViews(rootView3);
        // Logs the first tab directly, because no page-change callback reports the page that is
        // initially shown.
        onPageSelected(0);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        if (indicatorAdapter != null) {
            indicatorAdapter.setTextColorRes(deepTheme ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }
}
