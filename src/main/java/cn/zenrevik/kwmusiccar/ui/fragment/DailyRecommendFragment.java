/*
 * Builds the daily-recommendation screen: a title, a background image with a looping Lottie
 * animation, and a TabLayout bound to a ViewPager2 that holds one DailyRecommendSubFragment per
 * entry in tabTitles. onViewCreated runs initViews, which binds the views and calls
 * setupViewPager. setupViewPager first applies the current skin through onSkinChanged, then builds
 * the cached page list and attaches a TabLayoutMediator whose callback styles each tab. Tab
 * selection, skin changes and onDestroyView all work on the same view fields. Any of these called
 * after onDestroyView finds viewPager null until the next onViewCreated.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import app.callback.BaseListener;
import app.image.ImageLoader;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import com.google.android.material.tabs.TabLayoutMediator;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentListStateAdapter;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist.DailyRecommendSubFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.RequestCancelPresenter;
import cn.zenrevik.statistics.SourceType;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日推荐列表
 */
public class DailyRecommendFragment extends PresenterFragment<BaseListener, RequestCancelPresenter> implements
        BaseListener, TabLayout.OnTabSelectedListener {
    private View rootLayout;
    private TextView titleText;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ImageView bgImage;
    private LottieAnimationView bgAnimView;
    private KwRequestOptions imageOptions;
    /**
     * Fixes the number of pages and tabs and gives each tab its label. Both createFragments and
     * updateTabView index this array by position.
     */
    private String[] tabTitles = {"发现", "新热"};
    private TabLayoutMediator tabMediator;
    /**
     * Built once by createFragments and then reused, so a rebuilt view gets the same page
     * instances. onSkinChanged casts each entry to DailyRecommendSubFragment.
     */
    private List<Fragment> fragments;
    /**
     * One options object shared by all tabs. updateTabView changes its override size on every
     * call, so each load uses the size set just before it.
     */
    private KwRequestOptions tabIconOptions;
    private PlayControlCard playControl;

    public DailyRecommendFragment() {
        // The layout is chosen once, at construction, from the orientation at that moment. In
        // landscape the layout named vertical is used.
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_daily_recommend_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_daily_recommend);
        }
    }


    @Override
    public RequestCancelPresenter createPresenter() {
        return new RequestCancelPresenter();
    }

    /**
     * Lazily builds one sub-page per tab title. Each page gets its index twice: through the
     * constructor and as "key_daily_tab" in its arguments.
     */
    private List<Fragment> createFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (int i = 0; i < tabTitles.length; i++) {
                Fragment fragment = new DailyRecommendSubFragment(i);
                String title = SourceType.makeNoEmptyStr(tabTitles[i]);
                // The page's source type is this page's source type, taken as root, with the tab
                // title appended as a child. The same title is also passed as the page name.
                Bundle bundle = BaseFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
                bundle.putInt("key_daily_tab", i);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    @Override
    public void onLoadStart() {

    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.rl_daily_recommend);
        if (!SkinManager.getInstance().isNightMode()) {
            // The hard-coded background color is applied only in day mode. In night mode the
            // layout's own background stays.
            rootLayout.setBackgroundColor(Color.parseColor("#9CEBFF"));
        }
        RelativeLayout titleLayout = view.findViewById(R.id.rl_title);
        titleText = view.findViewById(R.id.text_title);
        titleText.setText(getResources()
                .getText(R.string.daily_recommend_title));
        tabLayout = view.findViewById(R.id.tl_title);
        viewPager = view.findViewById(R.id.vp_list);
        bgImage = view.findViewById(R.id.iv_daily_bg);
        // Options for the full-screen background: the image is loaded at 1920x1080, compressed as
        // WEBP at quality 100, and kept out of the memory cache.
        imageOptions = new KwRequestOptions().setCompressQuality(100)
                .setOverrideSize(1920, 1080)
                .setCompressFormat(KwRequestOptions.CompressFormat.WEBP)
                .setSkipMemoryCache(true);
        tabIconOptions = ImageLoader.defaultOptions().setOverrideSize(getResources()
                .getDimensionPixelOffset(R.dimen.x190), getResources()
                .getDimensionPixelOffset(R.dimen.y68))
                .disableDiskCache();
        // Hides the search, relax and home icons of the shared title bar on this screen.
        ViewUtils.setVisibility(View.GONE, view.findViewById(R.id.iv_search),
                view.findViewById(R.id.iv_top_relax),
                view.findViewById(R.id.iv_top_home));
        // Must be bound before setupViewPager, which calls onSkinChanged; that method does
        // nothing while bgAnimView or bgImage is null.
        bgAnimView = view.findViewById(R.id.lav_daily_bg_anim);
        setupViewPager();
        // The play-control card is created only in portrait. onDestroyView releases it through its
        // null check.
        if (!ScreenUtils.isLandscape()) {
            playControl = new PlayControlCard(view, false, R.drawable.background_tab_deep_daily);
            playControl.setSourceType(getPageSourceType());
        }
    }

    private void setupTab(TabLayout.Tab tab, int position) {
        // Clears the tab's own background so that only the custom item_daily_tab view and its
        // image show.
        tab.view.setBackgroundColor(getResources().getColor(R.color.kw_common_cl_transparent));
        tab.setCustomView(R.layout.item_daily_tab);
        // Every tab starts with the unselected look. onTabSelected later restyles whichever tab
        // the TabLayout selects.
        updateTabView(tab, position, false);
    }

    /**
     * Restyles one tab from three inputs: selection state, night mode and position. Selected tabs
     * get image height y80 and unselected ones y68. The drawable is picked by position: 0 gives
     * the new variant, 1 the hot variant, and any other value the review variant. For example,
     * position 1, selected, at night gives height y80 and daily_hot_tab_bg_select_night. The image
     * is loaded through SkinManager, so the active skin can supply its own drawable.
     */
    private void updateTabView(TabLayout.Tab tab, int position, boolean isSelected) {
        TextView title = tab.view.findViewById(R.id.tv_tab_item);
        title.setText(tabTitles[position]);
        title.setTextColor(getResources().getColor(SkinManager.getInstance().isNightMode() ? R.color.deep_text : R.color.shallow_daily_tab_text));
        ImageView imageView = tab.view.findViewById(R.id.iv_tab_item);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int resId;
        if (isSelected) {
            layoutParams.height = getResources()
                    .getDimensionPixelOffset(R.dimen.y80);
            // Matches the shared load size to the new view height so the decoded image fits the
            // resized view.
            tabIconOptions.setOverrideSize(layoutParams.width, getResources()
                    .getDimensionPixelOffset(R.dimen.y80));
            if (SkinManager.getInstance().isNightMode()) {
                if (position == 0) {
                    resId = R.drawable.daily_new_tab_bg_select_night;
                } else if (position == 1) {
                    resId = R.drawable.daily_hot_tab_bg_select_night;
                } else {
                    resId = R.drawable.daily_review_tab_bg_select_night;
                }
            } else {
                if (position == 0) {
                    resId = R.drawable.daily_new_tab_bg_select_light;
                } else if (position == 1) {
                    resId = R.drawable.daily_hot_tab_bg_select_light;
                } else {
                    resId = R.drawable.daily_review_tab_bg_select_light;
                }
            }
        } else {
            layoutParams.height = getResources()
                    .getDimensionPixelOffset(R.dimen.y68);
            tabIconOptions.setOverrideSize(layoutParams.width, getResources()
                    .getDimensionPixelOffset(R.dimen.y68));
            if (SkinManager.getInstance().isNightMode()) {
                if (position == 0) {
                    resId = R.drawable.daily_new_tab_bg_unselect_night;
                } else if (position == 1) {
                    resId = R.drawable.daily_hot_tab_bg_unselect_night;
                } else {
                    resId = R.drawable.daily_review_tab_bg_unselect_night;
                }
            } else {
                if (position == 0) {
                    resId = R.drawable.daily_new_tab_bg_unselect_light;
                } else if (position == 1) {
                    resId = R.drawable.daily_hot_tab_bg_unselect_light;
                } else {
                    resId = R.drawable.daily_review_tab_bg_unselect_light;
                }
            }
        }
        imageView.setLayoutParams(layoutParams);
        ImageLoader.managerForFragment(this)
                .load(SkinManager.getInstance().getSkinDrawable(resId))
                .apply(tabIconOptions)
                .into(imageView);
    }

    /**
     * The skin is applied before the adapter and mediator exist. On the first view, no tabs exist
     * yet and the fragments list is still null, so that call only styles the background and the
     * title. The tabs are styled later in setupTab.
     */
    private void setupViewPager() {
        if (tabTitles == null) {
            return;
        }
        onSkinChanged(SkinManager.getInstance().isNightMode());
        List<Fragment> fragments = createFragments();
        FragmentListStateAdapter statePagerAdapter = new FragmentListStateAdapter(this);
        statePagerAdapter.setFragments(fragments);
        viewPager.setAdapter(statePagerAdapter);
        // The listener is added before attach, so selection events raised while the mediator fills
        // the tabs are already handled.
        tabLayout.addOnTabSelectedListener(this);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        // With two pages, a limit of 2 keeps both pages alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setupTab(tab, position));
        tabMediator.attach();
    }

    /**
     * Only forwards to the default implementation. It is registered in setupViewPager and removed
     * in onDestroyView.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };

    @Override
    public void onLoadError(int type) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned controller is not stored. The call throws IllegalStateException if this
        // fragment has no NavController above it.
        NavHostFragment.findNavController(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        // The page callback is removed and the adapter is detached before viewPager is nulled.
        // After this point the pager can no longer be used, and the fragments cache is kept for
        // the next view.
        super.onDestroyView();
        if (playControl != null) {
            playControl.unregisterListeners();
            playControl = null;
        }
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabMediator != null) {
            tabMediator.detach();
            tabMediator = null;
        }
        // The animation view is stopped and hidden but keeps its reference. A later skin change
        // while no view exists would still reach it.
        if (bgAnimView != null) {
            bgAnimView.cancelAnimation();
            bgAnimView.setVisibility(View.INVISIBLE);
            bgAnimView.removeAllAnimatorListeners();
            bgAnimView.clearAnimation();
        }
    }

    /**
     * Runs only after both background views are bound. It reloads the background drawable,
     * switches the Lottie asset folder and file to the night or light set, and restarts the
     * looping animation. It then recolors the title, forwards the mode to each cached sub-page,
     * and restyles every tab while keeping its current selection.
     */
    @Override
    public void onSkinChanged(boolean nightMode) {
        super.onSkinChanged(nightMode);
        if (bgAnimView != null && bgImage != null) {
            bgAnimView.cancelAnimation();
            if (nightMode) {
                ImageLoader.managerForFragment(this)
                        .load(SkinManager.getInstance().getSkinDrawable(R.drawable.daily_bg_night))
                        .apply(imageOptions)
                        .into(bgImage);
                bgAnimView.loop(true);
                bgAnimView.setImageAssetsFolder("lottie/daily/nightimg/images/");
                bgAnimView.setAnimation("lottie/daily/daliy_recommend_bg_anim_night.json");
                ViewUtils.setTextColor(getResources().getColor(R.color.deep_daily_text), titleText);
            } else {
                ImageLoader.managerForFragment(this)
                        .load(SkinManager.getInstance().getSkinDrawable(R.drawable.daily_bg_light))
                        .apply(imageOptions)
                        .into(bgImage);
                bgAnimView.loop(true);
                bgAnimView.setImageAssetsFolder("lottie/daily/lightimg/images/");
                bgAnimView.setAnimation("lottie/daily/daliy_recommend_bg_anim_light.json");
                ViewUtils.setTextColor(getResources().getColor(R.color.shallow_daily_tab_text), titleText);
            }
            bgAnimView.playAnimation();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    ((DailyRecommendSubFragment)fragment).onSkinChanged(nightMode);
                }
            }
            if (tabLayout != null)
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // The selected state comes from the TabLayout, so a skin switch keeps the
                // highlighted tab.
                updateTabView(tabLayout.getTabAt(i), i, tabLayout.getSelectedTabPosition() == i);
            }
        }
    }

    @Override
    public void onFirstShow(@Nullable Bundle savedInstanceState) {
        super.onFirstShow(savedInstanceState);
        // The presenter gets this fragment as its view only on first show, not at creation.
        presenter.attachView(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting a tab swaps in the selected drawable and the taller height. onTabUnselected
        // reverses this for the tab that loses selection.
        updateTabView(tab, tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabView(tab, tab.getPosition(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
