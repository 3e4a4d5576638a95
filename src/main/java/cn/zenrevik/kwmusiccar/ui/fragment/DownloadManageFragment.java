/*
 * Builds the download-management screen: a title bar with search and back buttons, and a ViewPager
 * of two pages switched by a KwIndicator. onViewCreated creates the play card in portrait, fills
 * tabNames, and then runs initViews. initViews builds the indicator and the pages from those
 * names, and the skin is applied last. Tab names and pages are matched by index, so their order
 * must agree.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;
import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private KwIndicator indicator;
    /**
     * Filled in onViewCreated before initViews, because both the indicator adapter and createPages
     * read it.
     */
    private List<String> tabNames;
    private IndicatorAdapter indicatorAdapter;
    private PlayControlCard playControl;

    public DownloadManageFragment() {
        if (ScreenUtils.isLandscape()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_download_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_download);
        }
    }

    /**
     * Gives each page arguments built from the tab name at the same index. Each page's source type
     * is this page's source type with the tab name appended, for example root, then the page name,
     * then the first tab's name. If tabNames were longer than the page list, fragments.get(i)
     * would throw.
     */
    private List<BaseFragment> createPages() {
        List<BaseFragment> fragments = new ArrayList<>();
        //与tabNames的顺序必须一致
        fragments.add(new DownloadMusicFragment());
        fragments.add(new DownloadFragment2());
        for (int i = 0; i < tabNames.size(); i++) {
            String tabName = tabNames.get(i);
            Bundle args = buildArguments(tabName, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(tabName));
            BaseFragment frag = fragments.get(i);
            frag.setArguments(args);
        }
        return fragments;
    }

    private void initViews(View view) {
        TextView text = view.findViewById(R.id.text_title);
        text.setText(getString(R.string.mine_download_manager));
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_icon_back).setOnClickListener(this);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        indicatorAdapter = IndicatorFactory.create(getContext(), tabNames);
        indicator.setAdapter(indicatorAdapter);
        indicator.setVisibility(View.VISIBLE);
        FragmentBundlePagerAdapter pagerAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createPages());
        viewPager.setAdapter(pagerAdapter);
        // Sets the offscreen limit to the page count, so every page stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        indicator.bindViewPager(viewPager);
    }

    @Override
    public String getPageName() {
        // The name is read from resources once and cached in the inherited pageName field.
        // getPageSourceType and the page arguments reuse it.
        if (pageName == null) {
            pageName = getString(R.string.mine_download_manager);
        }
        return pageName;
    }

    @Override
    public SourceType getPageSourceType() {
        if (sourceType == null) {
            // Builds the source type as ROOT with the page name appended, then caches it. Every
            // page source type made in createPages is a child of this path.
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                SearchFragment.navigateToSearch(v);
                break;
            case R.id.tv_icon_back:
                // Pops the navigation back stack of the clicked view's NavController, which
                // returns to the previous screen.
                Navigation.findNavController(v).popBackStack();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ScreenUtils.isLandscape()) {
            playControl = new PlayControlCard(view);
            playControl.setSourceType(getPageSourceType());
        }
        // The tab names are built before initViews, in the same order as the pages in createPages.
        tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.mine_downloaded_music));
        tabNames.add(getString(R.string.mine_downloaded_ct));
        initViews(view);
        // The skin is applied after initViews, so the indicator and its adapter exist and their
        // null checks pass.
        onSkinChanged(SkinManager.getInstance().isNightMode());

    }

    @Override
    public void onSkinChanged(boolean nightMode) {
        super.onSkinChanged(nightMode);
        // The root background uses the deep or main background color from the active skin. The
        // indicator text switches between deep_text and shallow_text, and refresh then redraws the
        // indicator with the new color.
        if (nightMode) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        }
        if (indicatorAdapter != null) {
            indicatorAdapter.setTextColorRes(nightMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicatorAdapter != null) {
            indicatorAdapter.setTextColorRes(nightMode ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

}
