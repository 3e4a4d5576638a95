/*
 * The page can be opened with arguments naming a ranking and a child list. onViewCreated reads
 * these through TSRankFragmentArgs, wires back navigation, attaches this fragment to TagPresenter
 * and requests the tags. onTagsLoaded builds one TagChildFragment per ranking, with its name, an
 * extended source path and the TSTagInfo under "tsTagInfo". The ranking whose id equals rankId
 * becomes the current pager item. Its page also receives the position of childTagId among its
 * child lists. Errors show the LoadStateView error, and its retry calls onRetry.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.callback.TagListListener;
import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.TagPresenter;
import cn.zenrevik.statistics.SourceType;
import indicator.IndicatorFactory;

/**
 * The audiobook ranking page: one tab per ranking of the tag list (TagPresenter), each a
 * TagChildFragment with that ranking's child lists. A book's rank entry opens it with the
 * ranking's id ("index") and a child list's id ("selecttabid"), which pick the tab and the child
 * list shown first.
 */
public class TSRankFragment extends BaseMvpFragment<TagListListener, TagPresenter>
        implements TagListListener, LoadStateView.RetryListener {
    private KwIndicator indicator;
    private ViewPager viewPager;
    private LoadStateView stateView;
    /**
     * Without arguments this stays 0, so only a ranking with id 0 would be preselected and
     * otherwise the first tab shows.
     */
    private int rankId;
    /**
     * This is an id, not a position. It is converted to a position in onTagsLoaded.
     */
    private int childTagId;

    public TSRankFragment() {
        setContentLayoutRes(R.layout.fragment_ts_rank);
    }

    @Override
    public TagPresenter createPresenter() {
        return new TagPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ids are read only when "index" is present. Otherwise both stay at their defaults of
        // 0.
        if (getArguments() != null && getArguments().containsKey("index")) {
            TSRankFragmentArgs args = TSRankFragmentArgs.fromBundle(getArguments());
            rankId = args.getIndex();
            childTagId = args.getSelectTabId();
        }
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        view.findViewById(R.id.tv_icon_back).setOnClickListener(
                v -> NavHostFragment.findNavController(TSRankFragment.this).popBackStack());
        stateView = new LoadStateView(view, this);
        presenter.attachView(this);
        // This has the same effect as onRetry and starts the first load.
        stateView.showLoading();
        presenter.loadTags();
        // Applies the current skin once so the page starts in the right colours.
        onSkinChanged(SkinManager.getInstance().isDeepTheme());
    }

    /**
     * Paints the page in the skin's page background and its back in the skin's text colour, as the
     * other book pages do.
     */
    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(
                deepTheme ? R.color.deep_background : R.color.main_background_color), getRootView());
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                deepTheme ? R.color.deep_text_c1 : R.color.shallow_text_c1), getRootView().findViewById(R.id.tv_icon_back));
    }

    @Override
    public void onTagsLoaded(List<TSTagInfo> tags) {
        stateView.hideState();
        List<String> titles = new ArrayList<>();
        List<BaseFragment> pages = new ArrayList<>();
        // Stays 0, the first tab, when no ranking's id matches rankId.
        int selected = 0;
        for (int i = 0; i < tags.size(); i++) {
            TSTagInfo tag = tags.get(i);
            titles.add(tag.getName());
            Bundle args = BaseFragment.buildArguments(tag.getName(),
                    SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(SourceType.makeNoEmptyStr(tag.getName())));
            args.putSerializable("tsTagInfo", tag);
            // If several rankings share rankId, each one gets selectTabId but the last one becomes
            // the current tab.
            if (tag.getId() == rankId) {
                selected = i;
                // The value stored is a position. For example, if childTagId is found third in the
                // child list, selectTabId is 2.
                args.putInt("selectTabId", indexOfChild(tag, childTagId));
            }
            TagChildFragment page = new TagChildFragment();
            page.setArguments(args);
            pages.add(page);
        }
        indicator.setAdapter(IndicatorFactory.create(getContext(), titles));
        viewPager.setAdapter(new FragmentBundlePagerAdapter(getChildFragmentManager(), pages));
        indicator.bindViewPager(viewPager);
        // This is set after binding so that the indicator follows the pager to the chosen tab.
        viewPager.setCurrentItem(selected);
    }

    /** Position of the child list with this id in the ranking, or 0 (the first). */
    private static int indexOfChild(TSTagInfo tag, int childId) {
        List<TSChildTagListInfo> children = tag.getChildTagListInfos();
        // A null child list ends the loop at once and falls back to 0.
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.get(i).getId() == childId) {
                return i;
            }
        }
        // An unknown child id falls back to the first child list.
        return 0;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(int errorCode) {
        stateView.showError(errorCode);
    }

    @Override
    public void onRetry() {
        // Retry repeats the first load exactly, with the same loading display and the same tag
        // request.
        stateView.showLoading();
        presenter.loadTags();
    }
}
