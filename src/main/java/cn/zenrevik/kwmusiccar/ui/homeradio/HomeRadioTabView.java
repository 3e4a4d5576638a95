/*
 * Builds one home-screen tab section: a title row, an optional "more" control, a banner and a grid
 * of items, covered by a load-state overlay. Builder gathers settings into a Config, and build or
 * buildWithStyle creates the view and calls bindConfig, which inflates the layout, finds the child
 * views, creates the TabAdapter and LoadStateView, applies the skin and registers a player-state
 * listener. Callers then supply items with setData, or report progress with resetTabHelper and
 * setStatus, and finally call unregisterPlayerListener, because the PlayerStateManager singleton
 * keeps the listener. Each non-constructor method of the view and many builder setters first test
 * a bit of SwordSwitches.switches1; when it is set and the SwordProxy result reports isSupported,
 * that result is returned in place of the method body.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.imageloader.glide.GlideBitmapTransformation;
import cn.zenrevik.base.imageloader.glide.RoundedCornersTransformation;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import decoration.SpaceItemDecoration;

/**
 * T is the element type of the list given to setData; the view never inspects items itself and
 * only forwards them to the TabAdapter.
 */
public class HomeRadioTabView<T> extends LinearLayout {
    private BannerRecyclerView bannerView;
    private ViewGroup backgroundLayout;
    private RecyclerView recyclerView;
    private TextView titleText;
    private TabAdapter<T> adapter;
    private LoadStateView tabHelper;
    /**
     * Assigned only in bindConfig; applySkin reads it without a null check, so applySkin must not
     * run before bindConfig.
     */
    private Config config;
    /**
     * Held in a field so that unregisterPlayerListener passes the same instance to
     * removeStateListener that bindConfig passed to addStateListener.
     */
    private PlayerStateManager.PlayerStateChangeListener playerStateListener;
    private TextView moreText;
    private TextView moreIcon;
    private View titleLayout;
    private View rootView;
    private final Context context;
    private View moreContainer;
    /**
     * Resolved once in bindConfig and read by applySkin on every skin change.
     */
    private int deepBackgroundRes;
    private View moreLayout;

    /**
     * No layout is inflated in any constructor; the view stays empty until bindConfig runs through
     * the Builder.
     */
    public HomeRadioTabView(@NonNull Context context) {
        this(context, null);
    }

    // The int argument is ignored.
    public HomeRadioTabView(@NonNull Context context, int style) {
        this(context, null);
    }

    public HomeRadioTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is kept for the LayoutInflater call in bindConfig.
     */
    public HomeRadioTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Reached only from Builder.build and Builder.buildWithStyle, and returns this so the builder
     * can return the bound view directly.
     */
    private HomeRadioTabView<T> bindConfig(Config config) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[414] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(config, this, 3317);
            if (result.isSupported) {
                return (HomeRadioTabView<T>) result.result;
            }
        }
        ViewGroup parent = config.parentLayout;
        // Without setParent the inflated layout goes into this view; with a parent it goes there
        // and this view only coordinates.
        ViewGroup group = parent == null ? this : parent;
        this.config = config;
        // The layout is inflated without attaching and then added to this view or the given
        // parent, so rootView is the inflated layout itself. All findViewById calls below search
        // only that layout. With a parent, this view itself stays empty.
        rootView = LayoutInflater.from(context).inflate(config.verticalLayout, group, false);
        group.addView(rootView);
        bannerView = rootView.findViewById(R.id.home_tab_banner);
        backgroundLayout = rootView.findViewById(R.id.ll_tab_background);
        titleLayout = rootView.findViewById(R.id.fl_title);
        moreLayout = rootView.findViewById(R.id.re_tab_more);
        titleText = rootView.findViewById(R.id.tv_tab_title);
        moreText = rootView.findViewById(R.id.tv_tab_more);
        moreContainer = rootView.findViewById(R.id.rl_more);
        moreIcon = rootView.findViewById(R.id.itv_more);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // Because titleVisible defaults to false, the title row is hidden unless the builder asked
        // for it.
        titleLayout.setVisibility(config.titleVisible ? View.VISIBLE : View.GONE);
        titleText.setText(config.title);
        // read but not used
        int index = config.index;
        // The value stored through Builder.setDeepBackgroundRes is used in applySkin as the
        // deep-skin background of a selectable tab. When setDeepBackgroundRes is never called, the
        // deep-skin drawable of non-selectable tabs is used.
        deepBackgroundRes = config.deepBackgroundRes != 0 ? config.deepBackgroundRes : R.drawable.background_tab_deep;
        // retryListener is null unless setRetryListener was called; the LoadStateView receives
        // whatever is stored.
        tabHelper = new LoadStateView(rootView, config.retryListener);
        if (config.darkStyle) {
            tabHelper.setDarkMode(true);
        }
        tabHelper.setTextSize(13);
        // The listener comes from setTitleClickListener. Without showMore the whole title row
        // becomes the click target; with showMore only moreText is clickable and it takes the
        // configured label. With no listener neither branch runs, so moreText keeps the text from
        // the layout.
        if (config.moreClickListener != null) {
            if (!config.showMore) {
                titleLayout.setClickable(true);
                titleLayout.setOnClickListener(config.moreClickListener);
            } else {
                moreText.setOnClickListener(config.moreClickListener);
                moreText.setText(config.moreText);
            }
        }
        // Vertical scrolling is turned off so the grid never scrolls by itself. With the default
        // spanCount of 2, six items lay out as three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), config.spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The builder's setPadding value is stored in spanIndex and arrives here as the adapter
        // padding.
        adapter = new TabAdapter<T>()
                .setItemLayout(config.itemLayout)
                .setPadding(config.spanIndex)
                .setImageTransform(config.imageTransform)
                .setDividerVisible(config.dividerVisible)
                .setMarginRes(config.marginRes);
        adapter.setOnItemClickListener(config.itemCallback);
        adapter.setPlayClickListener(config.playClickListener);
        recyclerView.setAdapter(adapter);
        // The default is a SpaceItemDecoration unless setItemDecoration replaced it.
        recyclerView.addItemDecoration(config.itemDecoration);
        // The first skin pass follows darkStyle, so a dark-style tab starts with the deep-skin
        // drawables and colors.
        applySkin(config.darkStyle);
        playerStateListener = this::onPlayerStateChanged;
        // Registration happens last, after the adapter exists, so a state change can never reach
        // notifyDataChanged before there is something to refresh.
        PlayerStateManager.getInstance().addStateListener(playerStateListener);
        return this;
    }

    /**
     * The state argument is not read past the proxy check; every player change redraws the whole
     * grid so items can show the current playback.
     */
    private void onPlayerStateChanged(PlayerState state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[435] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3484).isSupported) {
            return;
        }
        notifyDataChanged();
    }

    /**
     * The adapter null check lets this run safely even if no config has been bound yet.
     */
    public void notifyDataChanged() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[428] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3426).isSupported) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the overlay back into its loading state, for example before a new request.
     */
    public void resetTabHelper() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[428] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3430).isSupported) {
            return;
        }
        if (tabHelper != null) {
            tabHelper.showLoading();
        }
    }

    /**
     * hideState clears any earlier state first. Status 3 shows the empty view, 2 the network
     * error, and any other value, such as 0 or 1, the server error; iconVisible is forwarded
     * unchanged.
     */
    public void setStatus(int status, boolean iconVisible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[429] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(status), Boolean.valueOf(iconVisible)}, this, 3435).isSupported) {
            return;
        }
        if (tabHelper != null) {
            tabHelper.hideState();
            if (status == 3) {
                tabHelper.showEmpty(iconVisible);
            } else if (status == 2) {
                tabHelper.showNetworkError(iconVisible);
            } else {
                tabHelper.showServerError(iconVisible);
            }
        }
    }

    /**
     * Must be called when the tab is discarded, since otherwise the singleton keeps a reference to
     * this view. Before bindConfig the field is still null and null is passed.
     */
    public void unregisterPlayerListener() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[431] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3456).isSupported) {
            return;
        }
        PlayerStateManager.getInstance().removeStateListener(playerStateListener);
    }

    /**
     * Hides loading or error state before handing the list to the adapter, so the overlay does not
     * stay on top of fresh items.
     */
    public void setData(List<T> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[425] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 3404).isSupported) {
            return;
        }
        if (tabHelper != null) {
            tabHelper.hideState();
        }
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    /**
     * bannerView is null when the inflated layout has no home_tab_banner view, and the call is
     * then skipped.
     */
    public void setBannerPlaying(boolean playing) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[430] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(playing), this, 3447).isSupported) {
            return;
        }
        if (bannerView != null) {
            bannerView.setAutoPlay(playing);
        }
    }

    /**
     * For a selectable tab the tab drawable goes on backgroundLayout and moreContainer turns
     * transparent; for a non-selectable tab the roles swap. Example: selectable, deep skin and no
     * setDeepBackgroundRes call gives background_tab_deep on backgroundLayout.
     */
    public void applySkin(boolean isDeepSkin) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[421] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(Boolean.valueOf(isDeepSkin), this, 3370).isSupported) {
            return;
        }
        if (config.selectable) {
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepSkin ? deepBackgroundRes : R.drawable.home_background_tab), backgroundLayout);
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_transparent), moreContainer);
        } else {
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepSkin ? R.drawable.background_tab_deep : R.drawable.home_background_tab), moreContainer);
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_transparent), backgroundLayout);
        }
        if (config.showMore) {
            // Only a tab with showMore gets a styled background behind its "more" text.
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepSkin ? R.drawable.bg_radio_more_deep : R.drawable.bg_radio_more), moreText);
        }
        if (config.autoScroll) {
            // moreLayout is looked up by id and may be absent from the chosen layout, hence the
            // null check.
            if (moreLayout != null) {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDeepSkin ? R.drawable.bg_radio_more_deep : R.drawable.bg_recommend_more), moreLayout);
            }
        }
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDeepSkin ? R.color.deep_text : R.color.shallow_text_c1), titleText);
        // The "more" text and its icon share one color so they switch skins together.
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDeepSkin ? R.color.deep_text_c1 : R.color.shallow_text_c1), moreText, moreIcon);
        if (tabHelper != null) {
            tabHelper.refreshTextColor();
        }
        // Not null-checked, unlike the other adapter calls, so bindConfig must already have run.
        adapter.setDeepSkin(isDeepSkin);
    }

    /**
     * Each setter writes one field of a single Config created with the builder and returns the
     * builder. Building twice from the same builder binds both views to that same Config object.
     */
    public static class Builder<T> {
        private final Config config;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
            config = new Config();
        }

        public HomeRadioTabView<T> build() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[419] >> 1 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3354);
                if (result.isSupported) {
                    return (HomeRadioTabView<T>) result.result;
                }
            }
            // A fresh view is created on every call and configured through bindConfig.
            return new HomeRadioTabView<T>(context).bindConfig(config);
        }

        public HomeRadioTabView<T> buildWithStyle(int defaultStyle) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[419] >> 2 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(defaultStyle), this, 3355);
                if (result.isSupported) {
                    return (HomeRadioTabView<T>) result.result;
                }
            }
            // The style value reaches the constructor that discards it, so outside the proxy path
            // this produces the same view as build.
            return new HomeRadioTabView<T>(context, defaultStyle).bindConfig(config);
        }

        /**
         * The value is only stored in Config.index.
         */
        public Builder<T> setIndex(int index) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[416] >> 5 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(index), this, 3334);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.index = index;
            return this;
        }

        /**
         * Replaces the default SpaceItemDecoration; the given decoration is added to the grid as
         * it is.
         */
        public Builder<T> setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[418] >> 4 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(itemDecoration, this, 3349);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.itemDecoration = itemDecoration;
            return this;
        }

        /**
         * Layout used for each grid item; defaults to item_tab_entity.
         */
        public Builder<T> setItemLayout(int itemLayout) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[418] >> 0 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(itemLayout), this, 3345);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.itemLayout = itemLayout;
            return this;
        }

        /**
         * The layout must contain the title row, title text, "more" text and recycler view ids,
         * because bindConfig uses those views without null checks.
         */
        public Builder<T> setVerticalLayout(int verticalLayout) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[416] >> 3 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(verticalLayout), this, 3332);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.verticalLayout = verticalLayout;
            return this;
        }

        /**
         * Zero, the default, makes bindConfig fall back to background_tab_deep.
         */
        public Builder<T> setDeepBackgroundRes(int deepBackgroundRes) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[417] >> 5 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(deepBackgroundRes), this, 3342);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.deepBackgroundRes = deepBackgroundRes;
            return this;
        }

        /**
         * Sets the LoadStateView dark mode and the skin applied at bind time; later applySkin
         * calls can still change the skin.
         */
        public Builder<T> setDarkStyle(boolean darkStyle) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[416] >> 0 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Boolean.valueOf(darkStyle), this, 3329);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.darkStyle = darkStyle;
            return this;
        }

        public Builder<T> setImageTransform(GlideBitmapTransformation imageTransform) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[410] >> 2 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(imageTransform, this, 3283);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.imageTransform = imageTransform;
            return this;
        }

        /**
         * No proxy check here. GridLayoutManager rejects values below 1 with an
         * IllegalArgumentException when bindConfig creates it.
         */
        public Builder<T> setSpanCount(int spanCount) {
            config.spanCount = spanCount;
            return this;
        }

        /**
         * Forwarded to the adapter's setMarginRes; the default is 4.
         */
        public Builder<T> setMarginRes(int marginRes) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[410] >> 7 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Integer.valueOf(marginRes), this, 3288);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.marginRes = marginRes;
            return this;
        }

        /**
         * Shown only when showMore is set and a title click listener exists, since bindConfig sets
         * the text only in that branch.
         */
        public Builder<T> setMoreText(String moreText) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[413] >> 2 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(moreText, this, 3307);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.moreText = moreText;
            return this;
        }

        /**
         * Passed to the adapter's setOnItemClickListener at bind time.
         */
        public Builder<T> setItemClickListener(BaseListAdapter.OnItemClickListener listener) {
            config.itemCallback = listener;
            return this;
        }

        /**
         * The play-button listener has the same item-click type as the item listener and goes to
         * the adapter's setPlayClickListener.
         */
        public Builder<T> setPlayClickListener(BaseListAdapter.OnItemClickListener listener) {
            config.playClickListener = listener;
            return this;
        }

        /**
         * Stored as moreClickListener; whether it lands on the title row or on the "more" text
         * depends on showMore.
         */
        public Builder<T> setTitleClickListener(View.OnClickListener clickListener) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[408] >> 5 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(clickListener, this, 3270);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.moreClickListener = clickListener;
            return this;
        }

        /**
         * When set, bindConfig adds the inflated layout to this parent rather than to the built
         * view.
         */
        public Builder<T> setParent(ViewGroup parent) {
            config.parentLayout = parent;
            return this;
        }

        /**
         * Decides which of backgroundLayout and moreContainer receives the tab drawable in
         * applySkin; defaults to true.
         */
        public Builder<T> setSelectable(boolean selectable) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[413] >> 7 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Boolean.valueOf(selectable), this, 3312);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.selectable = selectable;
            return this;
        }

        /**
         * Forwarded to the adapter's setDividerVisible; defaults to true.
         */
        public Builder<T> setDividerVisible(boolean dividerVisible) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[412] >> 0 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Boolean.valueOf(dividerVisible), this, 3297);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.dividerVisible = dividerVisible;
            return this;
        }

        /**
         * In this view its only effect is the skinned background of moreLayout in applySkin.
         */
        public Builder<T> setAutoScroll(boolean autoScroll) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[415] >> 0 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Boolean.valueOf(autoScroll), this, 3321);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.autoScroll = autoScroll;
            return this;
        }

        /**
         * Stored in the spanIndex field, which bindConfig passes to the adapter's setPadding.
         */
        public Builder<T> setPadding(int padding) {
            config.spanIndex = padding;
            return this;
        }

        /**
         * Defaults to false, so a title set with setTitle stays hidden unless this is turned on.
         */
        public Builder<T> setTitleVisible(boolean titleVisible) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[408] >> 0 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Boolean.valueOf(titleVisible), this, 3265);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.titleVisible = titleVisible;
            return this;
        }

        /**
         * The listener is stored as retryListener and passed to the LoadStateView constructor when
         * the view is bound.
         */
        public Builder<T> setRetryListener(LoadStateView.RetryListener listener) {
            config.retryListener = listener;
            return this;
        }

        /**
         * Controls where the title click listener goes and whether moreText gets a skinned
         * background.
         */
        public Builder<T> setShowMore(boolean showMore) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[412] >> 6 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(Boolean.valueOf(showMore), this, 3303);
                if (result.isSupported) {
                    return (Builder<T>) result.result;
                }
            }
            config.showMore = showMore;
            return this;
        }

        /**
         * Set on the title text even while the title row is hidden.
         */
        public Builder<T> setTitle(String title) {
            config.title = title;
            return this;
        }
    }

    /**
     * Defaults are evaluated when the Builder creates this object. The layout choice follows the
     * screen orientation at that moment, and the decoration and image transform read dimensions
     * through KwApp, so the application instance must exist by then.
     */
    static class Config {
        String title;
        public int spanCount = 2;
        public int spanIndex = 0;
        private int marginRes = 4;
        private int index;
        private String moreText;
        private boolean showMore;
        private boolean titleVisible = false;
        private boolean dividerVisible = true;
        private boolean selectable = true;
        private boolean autoScroll = false;
        private boolean darkStyle = false;
        public ViewGroup parentLayout;
        private int itemLayout = R.layout.item_tab_entity;
        /**
         * In portrait layout_tab_vertical_entity is used, in landscape layout_tab_entity.
         */
        private int verticalLayout = !ScreenUtils.isLandscape() ? R.layout.layout_tab_vertical_entity : R.layout.layout_tab_entity;
        /**
         * Horizontal and vertical spacing come from the x15 and y11 dimensions and are truncated
         * to int pixels.
         */
        private RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(R.dimen.x15), (int) KwApp.getInstance2().getResources().getDimension(R.dimen.y11));
        /**
         * Item images get rounded corners whose radius is the x18 dimension as a pixel offset.
         */
        private GlideBitmapTransformation imageTransform = new RoundedCornersTransformation(KwApp.getInstance2(), KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x18));
        public LoadStateView.RetryListener retryListener;
        public BaseListAdapter.OnItemClickListener itemCallback;
        public BaseListAdapter.OnItemClickListener playClickListener;
        private View.OnClickListener moreClickListener;
        private int deepBackgroundRes;

    }
}
