/*
 * Shows one playlist's detail page: a header with its cover and name, a favorite toggle, and a
 * child MusicListFragment that lists the tracks. The constructor picks a layout by screen
 * orientation. onCreate resolves the playlist from the arguments, builds the image options and
 * registers for status results, and onViewCreated then wires the views and asks the presenter for
 * the favorite state. The presenter answers through the SongListDetailListener callbacks, which
 * update the collected and collectReady flags and the button, and broadcast favorite changes on
 * the QUKU_ITEM channel.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.callback.SongListDetailListener;
import app.image.ImageLoader;
import app.image.RoundCornerTransformation;
import app.listener.QukuItemListener;
import app.listener.empty.EmptyStatusListener;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.PresenterFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.AppBarListenerBase;
import cn.zenrevik.kwmusiccar.ui.view.DetailPageCollapsingLayout;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.presenter.SongListCollectPresenter;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.model.CollectState;
import event.EventType;
import app.message.MessageManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Acts as its own presenter listener, so the presenter's load and favorite results land directly
 * in the callbacks below.
 */
public class SongListDetailFragment extends PresenterFragment<SongListDetailListener, SongListCollectPresenter> implements SongListDetailListener{

    // views
    private IconFontTextView backButton;
    /**
     * Holds an ImageView in landscape and an IconFontTextView in portrait, matching the casts in
     * updateCollectButton.
     */
    private View collectButton;
    private ImageView headImage;
    private ImageView headBgImage;
    private AutoSplitTextView nameText;
    /**
     * titleText, headerBgView and headBgImage are looked up only in landscape and stay null in
     * portrait.
     */
    private TextView titleText;
    private View contentLayout;
    private RelativeLayout rootLayout;
    private View headerBgView;
    private PlayControlCard playControlCard;
    private AppBarLayout appBarLayout;

    // model
    private boolean alwaysDark = false;
    /**
     * Only the JSON in the "params" argument can turn this on, and it is passed to the child list
     * through MusicListPreferences.
     */
    private boolean autoPlay = false;
    /**
     * Last known favorite state, set by the presenter callbacks and read by the click handler to
     * choose add or cancel.
     */
    private boolean collected;
    /**
     * Gates the favorite button: false until the first state callback, and cleared on each click
     * so a second tap cannot send another request before the presenter answers.
     */
    private boolean collectReady;

    /**
     * Built in onCreate, which runs before initViews calls loadHeaderImage, so it is set by the
     * first load.
     */
    private KwRequestOptions imageOptions;

    // extra args
    private SongListInfo songListInfo = new SongListInfo();

    private NavController navController;

    /**
     * The layout is chosen once, when the fragment is constructed; the landscape branch uses the
     * layout whose name ends in "vertical".
     */
    public SongListDetailFragment() {
        if(ScreenUtils.isLandscape()){
            setContentLayoutRes(R.layout.fragment_songlist_detail_music_vertical);
        }else {
            setContentLayoutRes(R.layout.fragment_songlist_detail_music);
        }
    }

    /**
     * Looks up the views, attaches the click and scroll handlers, embeds the track list, starts
     * the header image load and applies the current skin.
     */
    private void initViews(View root) {
        rootLayout = root.findViewById(R.id.rl);
        contentLayout = root.findViewById(R.id.ll_content);

        backButton = root.findViewById(R.id.tv_icon_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });

        collectButton = root.findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then login (which opens the login dialog
                // when an active MainActivity exists), then whether the favorite state is known
                // yet.
                if (!NetworkStateUtil.isConnected()) {
                    ToastUtils.show(getString(R.string.network_error));
                    return;
                }

                if(!UserInfoHelper.isAccountValid()){
                    MainActivity mainActivity = MainActivity.getActiveActivity();
                    if(mainActivity != null){
                        DialogUtils.showLoginDialog(mainActivity);
                    }
                    return;
                }

                if (collectReady) {
                    collectReady = false;
                    // 2 cancels the favorite, 1 adds it
                    int setStatus = collected ? 2 : 1;
                    presenter.setCollectStatus(songListInfo, setStatus);
                }else{
                    ToastUtils.show(getString(R.string.search_collect_status));
                }
            }
        });

        headImage = root.findViewById(R.id.img_head);
        nameText = root.findViewById(R.id.text_name);

        // Only the landscape layout has the collapsing app bar and the blurred header background,
        // so these views are looked up only here.
        if (ScreenUtils.isLandscape()) {
            DetailPageCollapsingLayout toolbarLayout = root.findViewById(R.id.toolbarLayout);
            toolbarLayout.setAlwaysDark(alwaysDark);

            appBarLayout = root.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new OffsetChangeListener());

            titleText = root.findViewById(R.id.text_title);
            headerBgView = root.findViewById(R.id.header_bg);
            headBgImage = root.findViewById(R.id.iv_header_bg);

            headBgImage.setBackgroundResource(SkinManager.getInstance().isDeepTheme() ? R.drawable.music_list_header_bg_deep : R.drawable.music_list_header_bg);
        }

        // The track list is a child fragment, so its lifetime follows this fragment and its views
        // go into R.id.fragment_music.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        MusicListFragment musicListFragment = new MusicListFragment();
        musicListFragment.setKeyword("PLAYLIST");

        Bundle musicListArgs = new Bundle();
        musicListArgs.putSerializable("keyInfo", songListInfo);
        // The child receives the same SongListInfo object and page source as this page, plus
        // display flags derived from this fragment's state.
        musicListArgs.putSerializable("keyPagePath", getPageSourceType());
        musicListArgs.putParcelable("KEY_ARGS",
                new MusicListPreferences()
                        .setAlwaysDark(alwaysDark)
                        .setAutoPlay(autoPlay)
                        .setShowHeader(true)
                        .setShowSearch(true));

        musicListFragment.setArguments(musicListArgs);

        // Using replace rather than add means a track list already in the container is swapped out
        // instead of a second one being stacked on top.
        ft.replace(R.id.fragment_music, musicListFragment).commit();

        loadHeaderImage();

        // Skin colors are applied after every view has been found; alwaysDark forces the deep
        // palette even when the global skin is light.
        onSkinChanged(alwaysDark || SkinManager.getInstance().isDeepTheme());
    }

    /**
     * Navigates by deep link: the keyword is URL-encoded (for example "a b" becomes "a+b") and
     * appended to the content URI. Any failure, such as no NavController for the view, is printed
     * and otherwise ignored.
     */
    public static void navigateToSongList(View v, String keyword) {
        try {
            String uriStr ="content://cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment/" + URLEncoder.encode(keyword);
            Uri uri = Uri.parse(uriStr);
            NavController controller = Navigation.findNavController(v);
            NavControllerUtils.navigateToUri(controller, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the playlist in order of precedence: a serialized SongListInfo, then the JSON in
     * "params" when the id is still not positive, then the generated navigation args as a last
     * resort. Flags come from the same sources.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        if(args.containsKey("key_songlist_info")){
            songListInfo = (SongListInfo) args.getSerializable("key_songlist_info");
        }

        if(args.containsKey("key_always_deep")){
            alwaysDark = args.getBoolean("key_always_deep");
        }

        // the id may come as JSON in the "params" argument
        if(songListInfo.getId()<=0) {
            // When "params" is absent or not valid JSON, the constructor throws and the catch
            // leaves the playlist and flags unchanged.
            String params = args.getString("params");
            try{
                JSONObject jo = new JSONObject(params);
                String songlistId = jo.optString("key_songlist_id");

                songListInfo.setId(songlistId);
                // The flags are OR-ed, so a true value already read from the bundle is never
                // turned off by the JSON.
                autoPlay = autoPlay || jo.optBoolean("key_autoS_play", false);
                alwaysDark = alwaysDark || jo.optBoolean("key_always_deep", false);

                // The JSON carries only an id, so the full detail is requested and arrives later
                // in onSongListDetail.
                presenter.loadSongListDetail(songListInfo);
            }catch (Exception ignored) {}

        }

        if(songListInfo.getId() <= 0){
            try{
                // Runs only if neither earlier source produced a positive id; if the bundle does
                // not fit the generated args, the exception is swallowed.
                SongListDetailFragmentArgs navArgs = SongListDetailFragmentArgs.fromBundle(args);
                songListInfo = navArgs.getSongList();
            }catch (Exception ignored) {}
        }
    }

    /**
     * Only the landscape layout has the background view, so in portrait this returns without
     * blurring.
     */
    private void blurHeaderBackground(Bitmap bitmap) {
        if (headBgImage == null) {
            return;
        }

        int radius = 30;
        Bitmap blurBitmap;
        // If the native blur returns null, the same bitmap and radius go to
        // com.enrique.stackblur.JavaBlurProcess instead.
        blurBitmap = NativeBlurProcess.blur(bitmap, radius);
        if(blurBitmap == null){
            blurBitmap = new com.enrique.stackblur.JavaBlurProcess().blur(bitmap, radius);
        }

        ViewUtils.setImageBitmap(blurBitmap, headBgImage);
    }

    /**
     * Prefers picUrl and falls back to cover2 when it is empty. Called from initViews and again
     * from onSongListDetail once fuller data arrives.
     */
    private void loadHeaderImage() {
        String url = StringUtils2.isEmpty(songListInfo.getPicUrl()) ? songListInfo.getCover2() : songListInfo.getPicUrl();

        ImageLoader
                .managerForFragment(this)
                .load(url)
                .apply(imageOptions)
                .into(new SimpleResourceTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
                try{
                    // requireContext throws once the fragment is detached, so a late image
                    // callback returns here without touching views.
                    requireContext();
                } catch (Throwable e) {
                    return;
                }

                ViewUtils.setImageBitmap(resource.getBitmap(), headImage);
                if (ScreenUtils.isLandscape()) {
                    blurHeaderBackground(resource.getBitmap());
                }
            }
        });
        // The name is shown at once, without waiting for the image.
        nameText.setText(songListInfo.getName());

        ViewUtils.setText(songListInfo.getName(), titleText);
    }

    /**
     * Load start and error need no handling here.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadError(int error) {

    }

    /**
     * collectReady is restored whether or not the cancel worked, so the user can try again. Only
     * on success does the state flip and other listeners get notified with false.
     */
    @Override
    public void onSongListCollectCancelled(boolean succeed) {
        collectReady = true;

        if (succeed) {
            collected = false;
            updateCollectButton();

            ToastUtils.show(getString(R.string.unfavorite_success_tips));
            MessageManager.getInstance().send(EventType.QUKU_ITEM, new MessageManager.MessageTask<QukuItemListener>() {
                @Override
                public void handle() {
                    current.onQukuItem(songListInfo, false);
                }
            });
        } else {
            ToastUtils.show(getString(R.string.unfavorite_fail_tips));
        }
    }

    /**
     * Mirror of the cancel callback: on success the state becomes true and listeners are notified
     * with true; on failure only a toast is shown.
     */
    @Override
    public void onSongListCollectChanged(boolean succeed) {
        collectReady = true;

        if (succeed) {
            collected = true;
            updateCollectButton();
            ToastUtils.show(getString(R.string.favorite_success_tips));
            MessageManager.getInstance().send(EventType.QUKU_ITEM, new MessageManager.MessageTask<QukuItemListener>() {
                @Override
                public void handle() {
                    current.onQukuItem(songListInfo, true);
                }
            });
        } else {
            ToastUtils.show(getString(R.string.favorite_fail_tips));
        }
    }

    /**
     * A null state still re-enables the button but leaves collected and the button unchanged.
     */
    @Override
    public void onSongListCollectState(CollectState collectState) {
        if (collectState == null) {
            collectReady = true;
            return;
        }

        // Only that exact message means not favorited; any other message, including null, is
        // treated as favorited.
        if ("未收藏".equals(collectState.getMessage())) {
            collected = false;
        } else {
            collected = true;
        }

        updateCollectButton();
        collectReady = true;
    }

    /**
     * Replaces the playlist with the loaded detail and reloads the header from its image URL.
     */
    @Override
    public void onSongListDetail(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
        loadHeaderImage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();

        navController = NavHostFragment.findNavController(this);

        // The corner radius comes from a dimension resource, so it scales with screen density.
        int radius = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.x12);
        imageOptions = ImageLoader.defaultOptions()
                .setErrorId(-1)
                .setErrorId(R.drawable.lyric_cover_loading)
                .setPlaceholderId(R.drawable.lyric_cover_loading)
                .setTransform(new RoundCornerTransformation(KwApp.getInstance2(), radius));

        // Registered here and unregistered in onDestroy, so status results are received for the
        // fragment's whole lifetime, not only while its view exists.
        MessageManager.getInstance().register(EventType.STATUS_RESULT, resultListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.STATUS_RESULT, resultListener);
    }

    @Override
    public void onDestroyView() {
        // The play card is tied to the view, so its listeners are released here and the card is
        // dropped; it is rebuilt in onViewCreated.
        super.onDestroyView();
        if (playControlCard != null) {
            playControlCard.unregisterListeners();
            playControlCard = null;
        }
    }

    /**
     * In portrait the play control card is built before initViews. The favorite check runs last,
     * so the callback finds the collect button already in place.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ScreenUtils.isLandscape()) {
            playControlCard = new PlayControlCard(view, alwaysDark);
            playControlCard.setSourceType(getPageSourceType());
        }

        initViews(view);
        presenter.checkCollectStatus(songListInfo);
    }

    /**
     * The casts assume the orientation-specific view type. In landscape the icon is swapped for a
     * deep or light variant, and in portrait the text and its color change.
     */
    public void updateCollectButton() {
        if (collected) {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectButton).setImageDrawable(SkinManager.getInstance().getDrawable(
                        alwaysDark || SkinManager.getInstance().isDeepTheme() ? R.drawable.list_collect_deep : R.drawable.list_collect));
            } else {
                ((IconFontTextView) collectButton).setText(getResources().getString(R.string.collected));
                ((IconFontTextView) collectButton).setTextColor(getResources().getColor(R.color.unfavorite));
            }
        } else {
            if (ScreenUtils.isLandscape()) {
                ((ImageView) collectButton).setImageDrawable(SkinManager.getInstance().getDrawable(
                        alwaysDark || SkinManager.getInstance().isDeepTheme() ? R.drawable.list_uncollect_deep : R.drawable.list_uncollect));
            } else {
                ((IconFontTextView) collectButton).setText(getResources().getString(R.string.lyric_like));
                // Not-favorited text uses the theme's primary text color, while favorited text
                // uses the fixed R.color.unfavorite.
                if (alwaysDark || SkinManager.getInstance().isDeepTheme()) {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                            R.color.deep_text_c1), ((IconFontTextView) collectButton));
                } else {
                    ViewUtils.setTextColor(SkinManager.getInstance().getColor(
                            R.color.shallow_text_c1), ((IconFontTextView) collectButton));
                }
            }
        }
    }

    /**
     * Re-colors every themed view. Landscape tints the header background, while portrait swaps the
     * root's top-right shaped drawable.
     */
    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);

        updateCollectButton();

        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), backButton, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), titleText);
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), contentLayout);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), backButton, nameText);
            if (ScreenUtils.isLandscape()) {
                ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.shallow_background_color_detailpage), headerBgView);
            } else {
                ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            }
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), titleText);
        }
    }

    /**
     * Any status result, whether it succeeded or not, triggers a fresh favorite check, since
     * another screen may have changed the state.
     */
    private EmptyStatusListener resultListener = new EmptyStatusListener() {
        @Override
        public void onResult(boolean isSucceed, String msg, int source) {
            super.onResult(isSucceed, msg, source);
            presenter.checkCollectStatus(songListInfo);
        }

        @Override
        public void onResultWithText(boolean isSucceed, String msg, String data) {
            super.onResultWithText(isSucceed, msg, data);
            presenter.checkCollectStatus(songListInfo);
        }
    };


    /**
     * Supplies the presenter instance that the base class keeps in the presenter field.
     */
    @Override
    public SongListCollectPresenter createPresenter() {
        return new SongListCollectPresenter();
    }

    /**
     * Cross-fades the header as the app bar collapses. For example, at percentage 0.25 the root
     * layout's alpha is 0.75 and the title's is 0.25.
     */
    private class OffsetChangeListener extends AppBarListenerBase {
        @Override
        public void onOffsetChanged(int verticalOffset, int scrollRange, float percentage) {
            if (rootLayout != null) {
                rootLayout.setAlpha(1f - percentage);
            }

            if (titleText != null) {
                titleText.setAlpha(percentage);
            }
        }
    }

    /**
     * Attaches this fragment to the presenter as its view when the page is first shown.
     */
    @Override
    public void onFirstShow(Bundle data) {
        super.onFirstShow(data);
        presenter.setView(this);
    }
}
