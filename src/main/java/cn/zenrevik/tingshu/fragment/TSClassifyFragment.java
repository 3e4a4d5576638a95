/*
 * Loading works in this order: onViewCreated finds the indicator and pager, creates the
 * LoadStateView, attaches this fragment to ClassifyPresenter as its view, and calls onRetry to
 * show loading and request the list. The presenter answers with onClassifyList or onLoadError. On
 * an error, the retry in the state view calls onRetry again. onClassifyList builds one
 * ClassifyListFragment per category, giving each arguments with the category name, an extended
 * source path and the bean under "classifyBeans", and then binds the indicator to the pager. Skin
 * colours are applied once at creation and again on every skin change.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.callback.ClassifyListListener;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.ClassifyPresenter;
import cn.zenrevik.statistics.SourceType;
import indicator.IndicatorFactory;

/**
 * The audiobook categories page, opened by the radio tab's book "more": one tab per category of
 * the classify list (ClassifyPresenter), each a ClassifyListFragment with the category's
 * sub-categories, whose book grids (TingShuClassifyFragment) open a book from this destination.
 */
public class TSClassifyFragment extends BaseMvpFragment<ClassifyListListener, ClassifyPresenter>
        implements ClassifyListListener, LoadStateView.RetryListener {
    private KwIndicator indicator;
    private ViewPager viewPager;
    private LoadStateView stateView;

    public TSClassifyFragment() {
        // This reuses the ranking page's layout, which provides the indicator, the viewpager and
        // tv_icon_back.
        setContentLayoutRes(R.layout.fragment_ts_rank);
    }

    @Override
    public ClassifyPresenter createPresenter() {
        return new ClassifyPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        // The state view must exist before onRetry calls showLoading on it.
        stateView = new LoadStateView(view, this);
        // Attaching before the first load means the presenter's callbacks find a view.
        presenter.attachView(this);
        onRetry();
        // This applies the current skin once, so the page starts in the right colours.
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
    public void onClassifyList(List<ClassifyBean> classifies) {
        // Clears the loading or error display before the tabs appear.
        stateView.hideState();
        List<String> titles = new ArrayList<>();
        List<BaseFragment> pages = new ArrayList<>();
        // An empty list produces a page with no tabs.
        for (ClassifyBean classify : classifies) {
            titles.add(classify.name);
            Bundle args = BaseFragment.buildArguments(classify.name,
                    SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(SourceType.makeNoEmptyStr(classify.name)));
            args.putSerializable("classifyBeans", classify);
            ClassifyListFragment page = new ClassifyListFragment();
            page.setArguments(args);
            pages.add(page);
        }
        indicator.setAdapter(IndicatorFactory.create(getContext(), titles));
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        viewPager.setAdapter(new FragmentBundlePagerAdapter(getChildFragmentManager(), pages));
        // Binding happens only after both adapters are set, so the indicator matches the pager's
        // pages.
        indicator.bindViewPager(viewPager);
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
        // This runs both at first load and on each retry.
        stateView.showLoading();
        presenter.loadClassifies();
    }
}
