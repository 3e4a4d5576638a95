/*
 * Builds and drives the home screen's personal recommendation panel: a daily-recommend tile with
 * cover, title, date and play button, favorite and recently-played tiles showing song counts, and
 * an ad banner. The constructor inflates the layout, wires the click handlers, fills the counts,
 * starts the cover load, applies the current skin, registers list and network listeners with
 * MessageManager and tells the presenter the banner ad type. The presenter is asked for the daily
 * cover image, and showRecommend and loadCoverImage are public entry points that fill in the tile.
 * The coverLoaded flag is shared between loadCoverImage and the network listener so a cover missed
 * while offline is requested again when connectivity returns. Callers must call
 * unregisterListeners when the panel goes away.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.core.ServiceLocator;
import base.BaseView;
import app.message.MessageManager;
import event.EventType;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.listener.MusicListLoadListener;
import app.listener.TickListener;
import app.listener.empty.EmptyFlagListener;
import app.model.DailyRecommendInfo;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.RoundedCornersTransformation;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.DimenUtil;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.fragment.MyCollectionFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecentListFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.statistics.SourceType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Not a View itself: callers attach getRootView() to their own hierarchy and forward banner
 * pause/resume and listener cleanup to this object.
 */
public class PersonalRecommendView implements View.OnClickListener {

    private final View rootView;
    private final View recommendLayout, favoriteLayout, recentlyLayout, dailyBackground;
    private ImageView recommendIcon, favoriteIcon, recentlyIcon;
    private TextView favoriteTitle, recentlyTitle, favoriteCount, recentlyCount;
    private ImageView dailyCover, dailyPlay;
    private final TextView titleView;
    private TextView dateView;
    /**
     * Becomes true only inside loadCoverImage; the offline fallback in loadDailyCover leaves it
     * false, so the network listener still triggers a real request later.
     */
    private boolean coverLoaded = false;
    private BannerRecyclerView bannerView;

    private NavController navController;

    private HomeRecommendPresenter presenter;
    private Context context;

    /**
     * Static, so it is computed once when the class is initialized and keeps that day's date for
     * every later instance; the tick listener compares the current date against it.
     */
    @SuppressLint("SimpleDateFormat")
    private static final String todayDate = new SimpleDateFormat("MM/dd").format(new Date());

    /**
     * Used for the favorite and recently-played icons; the recommend icon uses lyricCoverOptions
     * instead.
     */
    private KwRequestOptions squareCoverOptions;
    private KwRequestOptions lyricCoverOptions;

    private SourceType sourceType;

    /**
     * onClick builds every statistics path from this value, so it should be set before the user
     * can tap a tile.
     */
    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public PersonalRecommendView(final Activity activity, boolean vertical,
                                 HomeRecommendPresenter presenter) {
        context = activity;
        this.presenter = presenter;
        // The corner radius and target size come from dimension resources; the square options use
        // half the width as height, so a width of 280 px gives a 280x140 override.
        int radius = activity.getResources().getDimensionPixelOffset(R.dimen.x32);
        int hotBgWidth = context.getResources().getDimensionPixelOffset(R.dimen.x280);
        int hotBgHeight = hotBgWidth / 2;

        // Disk caching is off and corners are rounded with the same radius for both option sets;
        // only the override size and the loading/error drawables differ.
        squareCoverOptions = ImageLoader.defaultOptions()
                .setOverrideSize(hotBgWidth, hotBgHeight)
                .setErrorId(R.drawable.my_icon_skin_loading_small)
                .setPlaceholderId(R.drawable.my_icon_skin_loading_small)
                .disableDiskCache().setTransform(
                        new RoundedCornersTransformation(context, radius));
        // Only the width is passed to setOverrideSize here, unlike the square options, which set
        // width and height.
        lyricCoverOptions = ImageLoader.defaultOptions()
                .setOverrideSize(hotBgWidth)
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .disableDiskCache()
                .setTransform(
                        new RoundedCornersTransformation(context, radius));

        // The vertical flag picks between two layouts; inflating with a null parent means the
        // caller decides where the view is attached.
        rootView = LayoutInflater.from(context).inflate(
                vertical ? R.layout.layout_personal_recommend_vertical_control :
                        R.layout.layout_personal_recommend_control, null);

        recommendLayout = rootView.findViewById(R.id.rl_recommend);
        recommendLayout.setOnClickListener(this);
        favoriteLayout = rootView.findViewById(R.id.rl_favorite);
        favoriteLayout.setOnClickListener(this);
        recentlyLayout = rootView.findViewById(R.id.rl_recently);
        recentlyLayout.setOnClickListener(this);
        dailyBackground = rootView.findViewById(R.id.tv_daily_bg);

        recommendIcon = rootView.findViewById(R.id.iv_personal_recommend);
        favoriteIcon = rootView.findViewById(R.id.iv_favorite);
        recentlyIcon = rootView.findViewById(R.id.iv_recently);
        favoriteTitle = rootView.findViewById(R.id.tv_favorite_title);
        recentlyTitle = rootView.findViewById(R.id.tv_recently_title);
        favoriteCount = rootView.findViewById(R.id.tv_favorite_count);
        recentlyCount = rootView.findViewById(R.id.tv_recently_count);
        dailyCover = rootView.findViewById(R.id.iv_daily_cover);
        dailyPlay = rootView.findViewById(R.id.iv_daily_play);
        // The play button only gets its listener here; the three tiles registered above open
        // pages, while this one starts playback.
        ViewUtils.setOnClickListener(this, dailyPlay);

        titleView = rootView.findViewById(R.id.tv_title);
        dateView = rootView.findViewById(R.id.tv_date);
        bannerView = rootView.findViewById(R.id.home_banner);
        // Shows today's date at first; showRecommend later replaces it with the recommendation's
        // subtitle.
        dateView.setText(todayDate);
        updateSongCounts();
        loadDailyCover();
        applySkin(SkinManager.getInstance().isNightSkin());
        // Requires the hosting activity to contain nav_host_fragment; otherwise this lookup throws
        // and the constructor fails.
        navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // These registrations hold references to this instance's listener fields until
        // unregisterListeners removes them.
        MessageManager.getInstance().register(EventType.LIST_OBSERVER, listListener);
        MessageManager.getInstance().register(EventType.NETWORK_OBSERVER, networkListener);
        presenter.onAdTypeChanged(AdType.HOME_BANNER);
        // Posting defers sizing until after the first layout pass; run synchronously, getWidth()
        // would still be 0 and the tile width would come out as -padding / 2.
        rootView.post(() -> onLayoutReady(vertical));
    }

    /**
     * Only the vertical layout is resized; the other layout keeps the sizes from its XML.
     */
    private void adjustLayoutSize(boolean vertical) {
        if (!vertical) return;
        ViewGroup.LayoutParams layout = recommendLayout.getLayoutParams();
        int padding = DimenUtil.getDimensionPixelOffset2(context, R.dimen.y20);
        // Example: a root width of 1000 px and padding of 20 px give width 490, height 445 (490 /
        // 1.1, truncated) and smallHeight 212. Two small tiles plus the gap come to 444, one pixel
        // short of the large tile because of integer division.
        int width = (rootView.getWidth() - padding) / 2;
        // The recommend tile keeps a width-to-height ratio of 1.1; the other two share its height
        int height = (int) (width / 1.1);
        int smallHeight = (height - padding) / 2;
        LogManager.debug("PersonalView", "with " + width + ",height " + smallHeight + ",padding " + padding);
        layout.width = width;
        layout.height = height;
        recommendLayout.setLayoutParams(layout);
        // Each tile's own params are fetched, changed and passed back through setLayoutParams so
        // the new sizes trigger a relayout.
        layout = favoriteLayout.getLayoutParams();
        layout.width = width;
        layout.height = smallHeight;
        favoriteLayout.setLayoutParams(layout);
        layout = recentlyLayout.getLayoutParams();
        layout.width = width;
        layout.height = smallHeight;
        recentlyLayout.setLayoutParams(layout);
    }

    @NonNull
    private KwRequestManager requestManager() {
        // context is assigned from the activity in the constructor, so the application-instance
        // fallback is used only if that activity was null.
        return ImageLoader.managerForContext(context == null ? KwApp.getInstance2() : context);
    }

    private void onLayoutReady(boolean vertical) {
        adjustLayoutSize(vertical);
    }

    /**
     * A result counts as success only when non-null with code 0; a success with a null or empty
     * list still shows the error toast and plays nothing. Otherwise the playback queue is replaced
     * by the fetched list, starting at index 0.
     */
    private void handleDailyResult(ApiResult dataResult) {
        if (dataResult != null && dataResult.getCode() == 0) {
            KwList dataList = (KwList) dataResult.getData();
            if (dataList == null || dataList.getCount() == 0) {
                ToastUtils.show(context.getString(R.string.daily_data_error));
                return;
            }
            AudioPlayController.getInstance().replaceAndPlay(dataList.getList(), 0);
        } else {
            ToastUtils.show(context.getString(R.string.daily_data_error));
            // The code and message are logged as empty strings when the whole result is null, so
            // the format call never dereferences null.
            LogManager.error("PersonalView", String.format(
                    " fetchDailyDiscoveryMusic dataResult:%s error:%s message:%s", dataResult,
                    dataResult != null ? dataResult.getCode() : "",
                    dataResult != null ? dataResult.getMessage() : ""));
        }
    }

    /**
     * When offline the bundled daily image is shown with rounded corners and the presenter is not
     * called; when online the presenter loads the recommendation image asynchronously.
     */
    private void loadDailyCover() {
        if (context == null) {
            return;
        }

        // Offline: show the bundled default cover instead of requesting one
        if (!NetworkStateUtil.isConnected()) {
            requestManager().load(R.drawable.daily_recommend)
                    .apply(ImageLoader.defaultOptions().setTransform(
                            new RoundCornerTransformation(context, context.getResources()
                                    .getDimensionPixelOffset(R.dimen.x20), false))).into(dailyCover);
            return;
        }

        presenter.loadRecommendImageAsync();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * info must be non-null; its subtitle overwrites the date set in the constructor.
     */
    public void showRecommend(DailyRecommendInfo info) {
        LogManager.debug("PersonalView", "onLoadRec:" + info);
        titleView.setText(info.getMainTitle());
        dateView.setText(info.getSubTitle());
    }

    /**
     * A null or empty url falls back to the bundled daily image, and coverLoaded is set either
     * way, so the network listener stops retrying even when only the default was shown.
     */
    public void loadCoverImage(String url) {
        if (context == null || dailyCover == null) return;
        if (!TextUtils.isEmpty(url)) {
            requestManager().load(url)
                    .apply(ImageLoader.defaultOptions().setTransform(
                            new RoundCornerTransformation(context, context.getResources()
                                    .getDimensionPixelOffset(R.dimen.x20), false))).into(dailyCover);
        } else {
            requestManager().load(R.drawable.daily_recommend)
                    .apply(ImageLoader.defaultOptions().setTransform(
                            new RoundCornerTransformation(context, context.getResources()
                                    .getDimensionPixelOffset(R.dimen.x20), false))).into(dailyCover);
        }
        coverLoaded = true;
    }

    /**
     * Does nothing until the banner has an adapter; resumeBanner follows the same rule.
     */
    public void pauseBanner() {
        if (bannerView != null && bannerView.getAdapter() != null) {
            bannerView.setAutoPlay(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_recommend:
                // The same localized title is the page-name argument and the last segment of the
                // statistics path, so the opened page and the logged path stay consistent.
                String recomTitle = v.getContext()
                        .getString(R.string.personal_recomm_page_name);
                Bundle bundle = new Bundle();
                bundle.putString("keyPageName", recomTitle);
                SourceType recomSourcePath = SourceType.makeSourceTypeWithRoot(sourceType)
                        .appendChild(recomTitle);
                bundle.putSerializable("keyPagePath", recomSourcePath);
                NavControllerUtils.navigateToIdWithArgs(
                        navController,
                        R.id.action_mainFragment_to_dailyRecommendFragment,
                        bundle, R.id.mainFragment);
                // generatePath(true) turns the root source type plus the appended title into the
                // path logged with the OPEN_PAGE event.
                ServiceLogReporter.logCustomEvent(recomSourcePath.generatePath(true),
                        "OPEN_PAGE");
                break;
            case R.id.rl_favorite:
                // Favorite navigation is delegated to the fragment's helper with the root source
                // type; the event is logged after navigating.
                MyCollectionFragment.navigateToCollection(v, sourceType);
                final String title = v.getContext().getString(R.string.text_favorite);
                SourceType sourcePath = SourceType
                        .makeSourceTypeWithRoot(sourceType)
                        .appendChild(title);
                ServiceLogReporter.logCustomEvent(sourcePath.generatePath(true),
                        "OPEN_PAGE");
                break;
            case R.id.rl_recently:
                final String recentlyTitle = v.getContext().getString(R.string.text_recently);
                SourceType recentlySourcePath = SourceType
                        .makeSourceTypeWithRoot(sourceType)
                        .appendChild(recentlyTitle);
                // The statistics path is built before the page opens, but the order has no effect
                // because the path depends only on sourceType and the title string.
                RecentListFragment.openRecentList(v);
                ServiceLogReporter.logCustomEvent(recentlySourcePath.generatePath(true),
                        "OPEN_PAGE");
                break;
            case R.id.iv_daily_play:
                // The tapped view is not used here; the fetch result arrives asynchronously and
                // handleDailyResult decides between playing and showing an error toast.
                KwApiV2.fetchRecommendMusics(0, dataResult -> handleDailyResult(dataResult));
                break;
        }
    }

    /**
     * Removes the same two listener instances registered in the constructor; call it when the
     * panel is discarded.
     */
    public void unregisterListeners() {
        MessageManager.getInstance().unregister(EventType.LIST_OBSERVER, listListener);
        MessageManager.getInstance().unregister(EventType.NETWORK_OBSERVER, networkListener);
    }

    public void resumeBanner() {
        if (bannerView != null && bannerView.getAdapter() != null) {
            bannerView.setAutoPlay(true);
        }
    }

    /**
     * Once the day changes, every tick writes the new date into dateView, which also replaces any
     * subtitle shown by showRecommend; on the same day as todayDate nothing is written.
     */
    private final TickListener tickListener = new TickListener() {
        @Override
        @SuppressLint("SimpleDateFormat")
        public void onTick() {
            String date = new SimpleDateFormat("MM/dd").format(new Date());
            if (dateView != null && !todayDate.equals(date)) {
                dateView.setText(date);
            }
        }
    };

    /**
     * Reacts only when the connection becomes active and no cover has been loaded yet; the mobile
     * flag is ignored.
     */
    private final BaseView networkListener = new EmptyFlagListener() {
        @Override
        public void setStateFlags(final boolean bActive, boolean mobile) {
            if (bActive && !coverLoaded) {
                loadDailyCover();
            }
        }
    };

    /**
     * Runs once in the constructor with the current skin and can be called again to switch. Night
     * mode gives all seven text views one color, while day mode uses one color for the date and
     * title and another for the counts and tile titles; the background, the three tile icons and
     * the play icon change too.
     */
    public void applySkin(boolean bNightSkin) {
        if (bNightSkin) {
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.deep_text),
                    dateView, titleView,
                    favoriteCount, recentlyCount, favoriteTitle, recentlyTitle);
            ViewUtils.setBackgroundDrawable(
                    rootView.getResources().getDrawable(
                            R.drawable.daily_image_bg_deep), dailyBackground);
            // Icons are resolved through the skin manager, so a loaded skin can replace them; the
            // recommend icon uses the lyric options and the two smaller tiles the square options.
            requestManager().load(
                    SkinManager.getInstance().getSkinResource(R.drawable.recommend_bg_night)).apply(lyricCoverOptions)
                    .into(recommendIcon);
            requestManager().load(
                    SkinManager.getInstance().getSkinResource(R.drawable.favorite_bg_night)).apply(squareCoverOptions)
                    .into(favoriteIcon);
            requestManager().load(
                    SkinManager.getInstance().getSkinResource(R.drawable.recently_bg_night)).apply(squareCoverOptions)
                    .into(recentlyIcon);
            ViewUtils.setImageResource(R.drawable.daily_play_night, dailyPlay);
        } else {
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.shallow_daily_tab_text),
                    dateView, titleView);
            ViewUtils.setTextColor(rootView.getResources().getColor(R.color.shallow_text),
                    favoriteCount, recentlyCount, favoriteTitle, recentlyTitle);
            ViewUtils.setBackgroundDrawable(
                    rootView.getResources().getDrawable(
                            R.drawable.daily_image_bg_shallow), dailyBackground);
            requestManager().load(
                    SkinManager.getInstance().getSkinResource(R.drawable.recommend_bg_light)).apply(lyricCoverOptions)
                    .into(recommendIcon);
            requestManager().load(
                    SkinManager.getInstance().getSkinResource(R.drawable.favorite_bg_light)).apply(squareCoverOptions)
                    .into(favoriteIcon);
            requestManager().load(
                    SkinManager.getInstance().getSkinResource(R.drawable.recently_bg_light)).apply(squareCoverOptions)
                    .into(recentlyIcon);
            ViewUtils.setImageResource(R.drawable.daily_play_light, dailyPlay);
        }
    }

    /**
     * Counts are refreshed only for events naming the favorite or recently-played list, except
     * onLoading, which refreshes unconditionally; the other callbacks do nothing.
     */
    private final MusicListLoadListener listListener = new MusicListLoadListener() {
        @Override
        public void onPairLoaded(String listId, String newName) {
        }

        @Override
        public void onUrl(String listId) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(listId)
                    || ListType.LIST_RECENTLY_PLAY.getName().equals(listId)) {
                updateSongCounts();
            }
        }

        @Override
        public void onTitle(String listId) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(listId)
                    || ListType.LIST_RECENTLY_PLAY.getName().equals(listId)) {
                updateSongCounts();
            }
        }

        @Override
        public void onListLoaded(String listId, List<Music> listsDel, List<Music> listsInc) {
            if (ListType.LIST_MY_FAVORITE.getName().equals(listId)
                    || ListType.LIST_RECENTLY_PLAY.getName().equals(listId)) {
                updateSongCounts();
            }
        }

        @Override
        public void onLoadError(String listId) {
        }

        @Override
        public void onLoading() {
            updateSongCounts();
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onClear() {
        }
    };

    /**
     * Reads the two default lists from the list manager and formats each size into
     * text_song_count, so a favorite list of 12 songs formats that string with 12. A null list
     * leaves its previous text in place.
     */
    public void updateSongCounts() {
        MusicList favoriteList = ServiceLocator.getListMgr().getDefaultList(ListType.LIST_MY_FAVORITE);
        MusicList recentlyList = ServiceLocator.getListMgr().getDefaultList(ListType.LIST_RECENTLY_PLAY);
        if (favoriteList != null)
            favoriteCount.setText(String.format(context.getString(R.string.text_song_count),
                    favoriteList.size()));
        if (recentlyList != null)
            recentlyCount.setText(String.format(context.getString(R.string.text_song_count),
                    recentlyList.size()));
    }
}
