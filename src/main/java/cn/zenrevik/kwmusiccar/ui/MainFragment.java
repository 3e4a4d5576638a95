/*
 * Runs the home screen: a top bar of five tabs kept in step with a ViewPager of five child pages,
 * plus handling for the after-payment jump event. onViewCreated builds the pages, wires click and
 * page-change listeners, records the tabs in pager order and selects tab 0. Tab taps and swipes
 * both go through selectTab, which restyles labels, moves the pager when asked and picks the light
 * or deep look. The deepMode flag is shared by selectTab and onSkinChanged so page 2 stays deep
 * under any skin. The JUMP_AFTER_PAY listener, registered in onCreate and removed in onDestroy,
 * routes an id, an action and a content type to a play method that opens a detail screen after a
 * delay or fetches tracks and plays them.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.ArtistMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.BillBoardDetailFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.SongListDetailFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.HomeRadioFragment;
import cn.zenrevik.kwmusiccar.ui.homerecommend.HomeRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.HomeZhenxuanFragment;
import cn.zenrevik.kwmusiccar.ui.musiclib.MusicLibFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.open.base.SortArtistAlbumType;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.vip.web.WebPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.message.MessageManager;
import event.EventType;
import image.ImageUtils;
import app.listener.TimeListener;
import app.core.ServiceLocator;

public class MainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG3 = MainFragment.class.getSimpleName();
    //Top

    private TextView recommendTab;
    private TextView radioTab;
    private TextView zhenxuanTab;
    private TextView musicLibTab;
    private TextView mineTab;

    private TextView searchIconView;
    private TextView searchTextView;

    private TextView relaxTab;
    private TextView homeTab;

    private ImageView logoView;
    private ImageView soundEffectView;

    private LinearLayout searchLayout;

    /**
     * True only while pager index 2 is selected; set by selectTab and read by onSkinChanged, so a
     * light skin change does not lighten that page.
     */
    private boolean deepMode;
    /**
     * Taken in onCreate and used later by playSong to open the now-playing screen, so it must be
     * set before any pay-jump event arrives.
     */
    private NavController navController;

    /**
     * Holds only the label view; the index, title and red-dot arguments are accepted but not
     * stored.
     */
    static class TabItem {

        public TextView label;

        public TabItem(int index, TextView label, String title, boolean hasRed) {
            this.label = label;
        }
    }

    private ViewPager viewPager;

    /**
     * Position i here matches pager page i, because addTab runs in order 0 to 4 and
     * createFragments adds pages in the same order; selectTab depends on that match.
     */
    private ArrayList<TabItem> tabItems = new ArrayList<>();

    /**
     * The unselected style, captured from the labels in addTab before any tab is highlighted, so
     * resetTab can restore the original look.
     */
    private Typeface tabTypeface;
    private float tabTextSize;

    /**
     * Looks up the label by the first id and the clickable container by the second, and makes this
     * fragment the container's click listener. It then records the label's current typeface and
     * size. Every call overwrites them, so the last tab's values win, and they must be read before
     * selectTab first enlarges a label. getView() must be non-null, so this only works from
     * onViewCreated on.
     */
    private void addTab(int index, int log, int id, String title, boolean hasRed) {
        TextView log1 = (TextView) getView().findViewById(log);
        View fra = (View) getView().findViewById(id);
        fra.setOnClickListener(this);


        tabTypeface = log1.getTypeface();
        tabTextSize = log1.getTextSize();
        tabItems.add(new TabItem(index, log1, null, hasRed));
    }

    /**
     * Lazily defaults the inherited pageName to the root source type name; a value already set is
     * kept.
     */
    @Override
    public String getPageName() {
        if (pageName == null) {
            pageName = SourceType.ROOT.getTypeName();
        }

        return pageName;
    }


    /**
     * Builds the source type from getPageName on first use and reuses it afterwards.
     */
    @Override
    public SourceType getPageSourceType() {
        if (sourceType == null) {
            sourceType = new SourceType(getPageName());
        }
        return sourceType;
    }

    /**
     * Maps each tab's container id to its pager index; these must stay aligned with the addTab
     * order and createFragments. Ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fra_item_recomment:
                selectTab(0, true);
                break;
            case R.id.fra_item_radio:
                selectTab(1, true);
                break;
            case R.id.fra_item_zhenxuan:
                selectTab(2, true);
                break;
            case R.id.fra_item_music_lib:
                selectTab(3, true);
                break;
            case R.id.fra_item_mine:
                selectTab(4, true);
                break;
        }
    }

    /**
     * Indexes outside 0..size-1 return early, which also covers calls before addTab fills the
     * list. The chosen tab is highlighted and every other tab reset. The skin is then reapplied,
     * for example index 1 under a light skin gives onSkinChanged(false).
     */
    private void selectTab(int index, boolean updatePager) {
        if (index < 0 || index >= tabItems.size()) {
            return;
        }

        for (int i = 0; i < tabItems.size(); i++) {
            final TabItem tabItem = tabItems.get(i);
            if (i == index) {
                highlightTab(tabItem);
            } else {
                resetTab(tabItem);
            }
        }

        // updatePager is false when the call comes from onPageSelected, where the pager is already
        // on that page. A tap calls setCurrentItem, which fires onPageSelected and runs selectTab
        // a second time; the false flag stops that second call from moving the pager again.
        if (viewPager != null && updatePager) {
            viewPager.setCurrentItem(index, false);
        }
        // Index 2 always forces the deep look, even under the light skin. The true passed
        // below asks for the dark styling.
        deepMode = index == 2;
        if (deepMode || SkinManager.getInstance().isDeepSkin()) {
            onSkinChanged(true);
        } else {
            onSkinChanged(false);
        }
    }

    /**
     * Selected style: selected state, size from the tv_tab_select_size dimension, bold, and a
     * skinned underline drawable at the bottom. A null item or label is skipped.
     */
    private void highlightTab(TabItem tabItem) {
        if (tabItem == null || tabItem.label == null) {
            return;
        }
        tabItem.label.setSelected(true);
        tabItem.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_tab_select_size));
        tabItem.label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ImageUtils.setSkinDrawableBottom(tabItem.label, R.drawable.top_navi_line);
    }

    /**
     * Restores the size and typeface saved by addTab and passes -1 to clear the bottom drawable.
     * It does not clear the selected state set by highlightTab.
     */
    private void resetTab(TabItem tabItem) {
        if (tabItem == null || tabItem.label == null) {
            return;
        }

        tabItem.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tabItem.label.setTypeface(tabTypeface);
        ImageUtils.setSkinDrawableBottom(tabItem.label, -1);
    }

    /**
     * Chooses the top bar layout by orientation. Landscape uses the vertical variant with a y179
     * dimension; portrait uses the plain one. All layouts are set before super.onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG3, "onCreate: ");
        if (ScreenUtils.isLandscape()) {
            setTopLayout(R.layout.fragment_main_top_vertical, R.dimen.y179);
        } else {
            setTopLayoutRes(R.layout.fragment_main_top);
        }
        setContentLayoutRes(R.layout.fragment_main);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the listener lives as long as the fragment
        // instance.
        MessageManager.getInstance().register(EventType.JUMP_AFTER_PAY, eventListener);
        navController = NavHostFragment.findNavController(this);
    }


    /**
     * Order matters: the pager and its adapter are built first, then the tabs are recorded, then
     * tab 0 is selected. That way the first selectTab finds five tabs and the saved unselected
     * style is still the original one.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG3, "onViewCreated: ");
        View layout_song_list = view.findViewById(R.id.rl_home_layout);


        View layout_top = view.findViewById(R.id.home_layout_top);
        recommendTab = (TextView) view.findViewById(R.id.tv_item_recomment);
        radioTab = (TextView) view.findViewById(R.id.tv_item_radio);
        zhenxuanTab = (TextView) view.findViewById(R.id.tv_item_zhenxuan);
        musicLibTab = (TextView) view.findViewById(R.id.tv_item_music_lib);
        mineTab = (TextView) view.findViewById(R.id.tv_item_mine);

        searchIconView = (TextView) view.findViewById(R.id.tv_icon_search);
        searchTextView = (TextView) view.findViewById(R.id.tv_search);
        relaxTab = (TextView) view.findViewById(R.id.iv_top_relax);
        homeTab = (TextView) view.findViewById(R.id.iv_top_home);

        logoView = (ImageView) view.findViewById(R.id.iv_logo);
        soundEffectView = (ImageView) view.findViewById(R.id.iv_sound_efftct);
        searchLayout = (LinearLayout) view.findViewById(R.id.iv_search);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        FragmentBundlePagerAdapter mAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        // The offscreen limit equals the page count, so every page stays attached and
        // onFragmentPause can reach each page's view.
        viewPager.setOffscreenPageLimit(mAdapter.getCount());

        addTab(0, R.id.tv_item_recomment, R.id.fra_item_recomment, null, false);

        addTab(1, R.id.tv_item_radio, R.id.fra_item_radio, null, false);

        addTab(2, R.id.tv_item_zhenxuan, R.id.fra_item_zhenxuan, null, false);

        addTab(3, R.id.tv_item_music_lib, R.id.fra_item_music_lib, null, false);

        addTab(4, R.id.tv_item_mine, R.id.fra_item_mine, null, false);

        selectTab(0, true);
    }

    /**
     * Creates the five pages in tab order, recommend, radio, zhenxuan, music library and mine,
     * each given its name and path by createArgs.
     */
    private List<BaseFragment> createFragments() {
        List<BaseFragment> datas = new ArrayList<>();

        HomeRecommendFragment homeRecommendFragment = new HomeRecommendFragment();
        homeRecommendFragment.setArguments(createArgs(R.string.text_item_name_music_recommend));
        datas.add(homeRecommendFragment);
        HomeRadioFragment homeRadioFragment = new HomeRadioFragment();
        homeRadioFragment.setArguments(createArgs(R.string.text_item_name_radio));
        datas.add(homeRadioFragment);
        HomeZhenxuanFragment homeZhenxuanFragment = new HomeZhenxuanFragment();
        homeZhenxuanFragment.setArguments(createArgs(R.string.text_item_name_zhenxuan));
        datas.add(homeZhenxuanFragment);
        MusicLibFragment musicLibFragment = new MusicLibFragment();
        musicLibFragment.setArguments(createArgs(R.string.text_item_name_music_lib));
        datas.add(musicLibFragment);
        MineFragment mineFragment = new MineFragment();
        mineFragment.setArguments(createArgs(R.string.text_item_name_mine));
        datas.add(mineFragment);
        return datas;
    }

    /**
     * Builds a page's arguments. keyPageName is the localized title from resId, and keyPagePath is
     * a new SourceType rooted at this fragment's page name with that title appended as a child.
     */
    private Bundle createArgs(int resId) {
        String pagename = getString(resId);
        SourceType pagepath = new SourceType(getPageName());
        pagepath.appendChild(pagename);
        Bundle args = new Bundle();
        args.putString("keyPageName", pagename);
        args.putSerializable("keyPagePath", pagepath);
        return args;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * A swipe only restyles tabs and the skin; passing false keeps the pager from being set again.
     */
    @Override
    public void onPageSelected(int position) {
        selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Also drives the host's pendant theme, so it casts the activity to MainActivity. It needs an
     * attached host of that type whenever selectTab runs.
     */
    @Override
    public void onSkinChanged(boolean deep) {
        super.onSkinChanged(deep);
        // The light look is used only when the skin is light and deepMode is off. Every other
        // case gets the deep look, the pendant too.
        if (!deep && !deepMode) {
            applyLightSkin();
            ((MainActivity) getActivity()).applyPendantTheme(false);
        } else {
            applyDeepSkin();
            ((MainActivity) getActivity()).applyPendantTheme(true);
        }
    }

    /**
     * Light look: black tab labels, a separate top-icon colour for the relax and home labels,
     * light search colours and shape, the main background and the normal logo. Only the
     * sound-effect icon is null-checked.
     */
    private void applyLightSkin() {
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_common_cl_black),
                recommendTab, radioTab, zhenxuanTab, musicLibTab, mineTab);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.icon_top_color),
                relaxTab, homeTab);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.module_search_text),
                searchIconView, searchTextView);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color),
                getRootView());
        searchLayout.setBackground(KwApp.getInstance2().getResources().getDrawable(R.drawable.top_search_shape));
        logoView.setImageResource(R.mipmap.top_logo);
        if (soundEffectView != null) {
            soundEffectView.setImageResource(R.mipmap.top_sound_effect);
        }
    }

    /**
     * Deep look: white for all five tabs and the relax and home labels together, deep search
     * colours and shape, the deep background and the deep logo and sound-effect images.
     */
    private void applyDeepSkin() {
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.kw_color_white),
                recommendTab, radioTab, zhenxuanTab, musicLibTab, mineTab, relaxTab, homeTab);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.module_search_text_deep),
                searchIconView, searchTextView);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background),
                getRootView());
        searchLayout.setBackground(KwApp.getInstance2().getResources().getDrawable(R.drawable.top_search_deep_shape));
        logoView.setImageResource(R.mipmap.top_logo_deep);
        if (soundEffectView != null) {
            soundEffectView.setImageResource(R.mipmap.top_sound_effect_deep);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().unregister(EventType.JUMP_AFTER_PAY, eventListener);
    }

    /**
     * When the home screen pauses, each page whose view exists and contains a play-control layout
     * has its big player list hidden. Pages with no view yet are skipped, and an exception thrown
     * during the scan is caught and dropped.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        LogManager.debug(TAG3, "onFragmentPause");
        try {
            FragmentBundlePagerAdapter mAdapter = (FragmentBundlePagerAdapter) viewPager.getAdapter();
            if (mAdapter == null) {
                return;
            }
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment fragment = mAdapter.getItem(i);
                View fragmentView = fragment.getView();
                if (fragmentView == null) {
                    continue;
                }
                View playLayout = fragmentView.findViewById(R.id.fl_play_control);
                if (playLayout != null) {
                    View bigPlayerListLayout = fragmentView.findViewById(R.id.layout_big_player_list);
                    if (bigPlayerListLayout != null) {
                        bigPlayerListLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A TimeListener used for the JUMP_AFTER_PAY event. onProgressTime carries the item id, the
     * action (playFrom) and the content type; the title and timeout callbacks do nothing.
     */
    TimeListener eventListener = new TimeListener() {
        @Override
        public void onTitleChange(String newTitle) {

        }

        @Override
        public void onProgressTime(long id, int playFrom, int type) {
            // Closes the payment web page first, if an instance exists, before jumping or playing.
            if (WebPayActivity.getInstance() != null) {
                WebPayActivity.getInstance().goBackOrFinish();
            }
            // Type 0 is album, 1 song, 2 song list, 3 billboard and 4 artist; any other type does
            // nothing apart from closing the pay page.
            switch (type) {
                case 0:// 专辑
                    // playAlbum reads the flag first; it is cleared once the jump is handled.
                    playAlbum(id, playFrom);
                    JumpUtils.resumeAfterPay = false;
                    break;
                case 1://歌曲
                    playSong(id, playFrom);
                    break;
                case 2://歌单
                    playSongList(id, playFrom);
                    break;
                case 3: //排行榜
                    playBillboard(id, playFrom);
                    break;
                case 4: //艺术家
                    playArtist(id, playFrom);
                    break;
            }
        }

        @Override
        public void onTimeout() {

        }
    };

    /**
     * playFrom 0 and 2 open the album detail after 200 ms, with autoplay "true" only for 0.
     * playFrom 1 plays. Other values do nothing. For example, id 123 with playFrom 2 sends
     * key_album_id "123", key_album_autoplay "false" and key_always_deep "false" as a JSON string.
     */
    private void playAlbum(long albumId, int playFrom) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(albumId + "");
        switch (playFrom) {
            case 0: //查看
            case 2:
                MessageManager.getInstance().postDelayed(200, new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        Map<String, String> map = new HashMap<>();
                        map.put("key_album_id", albumId + "");
                        map.put("key_album_autoplay", (playFrom == 0) + "");
                        map.put("key_always_deep", "false");
                        JSONObject jsonObject = new JSONObject(map);
                        AlbumMusicFragment.navigateToDetail(getView(), jsonObject.toString());
                    }
                });

                break;
            case 1: //播放
                // With resumeAfterPay unset, fetches album tracks with 0 and 30 and replaces the
                // queue from position 0. A failed result is only logged. With the flag set,
                // current playback is continued instead.
                if (!JumpUtils.resumeAfterPay) {
                    KwApiV2.fetchAlbumMusics(albumInfo, 0, 30, new ResultCallback<KwList<Music>>() {

                        @Override
                        public void onResult(ApiResult<KwList<Music>> apiResult) {
                            if (apiResult.isOk()) {
                                KwList<Music> data = apiResult.getData();
                                AudioPlayController.getInstance().replaceAndPlay(data.getList(), 0);
                            } else {
                                LogManager.error(TAG3, "购买成功- 获取专辑歌曲失败 - 不执行播放");
                            }
                        }
                    });

                } else {
                    ServiceLocator.getPlayController().continuePlay();
                }

                break;
        }
    }

    /**
     * Same playFrom split as playAlbum. The id is sent as artistId with key_autoS_play for the
     * detail screen. For playFrom 1, the artist's tracks sorted by Hot are fetched with 0 and 30.
     */
    private void playArtist(long albumId, int playFrom) {
        switch (playFrom) {
            case 0: //查看
            case 2:
                MessageManager.getInstance().postDelayed(200, new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        Map<String, String> map = new HashMap<>();
                        map.put("artistId", albumId + "");
                        map.put("key_autoS_play", (playFrom == 0) + "");
                        JSONObject jsonObject = new JSONObject(map);
                        ArtistMusicFragment.navigateToArtist(getView(), jsonObject.toString());
                    }
                });

                break;
            case 1: //播放
                ArtistInfo artistInfo = new ArtistInfo();
                artistInfo.setId(albumId + "");
                KwApiV2.fetchArtistMusics(artistInfo, SortArtistAlbumType.Hot, 0, 30, new ResultCallback<KwList<Music>>() {

                    @Override
                    public void onResult(ApiResult<KwList<Music>> apiResult) {
                        // The queue is replaced only when the call succeeds and returns data; each
                        // failure path logs an error and leaves playback unchanged.
                        if (apiResult.isOk()) {
                            if (apiResult.getData() != null) {
                                KwList<Music> data = apiResult.getData();
                                AudioPlayController.getInstance().replaceAndPlay(data.getList(), 0);
                            } else {
                                LogManager.error(TAG3, "获取歌单歌曲失败 - 不执行播放");
                            }

                        } else {
                            LogManager.error(TAG3, "获取歌单歌曲失败 - 不执行播放");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Mirrors playArtist for billboards. The detail screen gets billboardId and key_autoS_play,
     * and direct play fetches the billboard tracks with 0 and 30.
     */
    private void playBillboard(long albumId, int playFrom) {
        switch (playFrom) {
            case 0: //查看
            case 2:
                MessageManager.getInstance().postDelayed(200, new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        Map<String, String> map = new HashMap<>();
                        map.put("billboardId", albumId + "");
                        map.put("key_autoS_play", (playFrom == 0) + "");
                        JSONObject jsonObject = new JSONObject(map);
                        BillBoardDetailFragment.navigateToBillboard(getView(), jsonObject.toString());
                    }
                });
                break;
            case 1: //播放
                BillboardInfo artistInfo = new BillboardInfo();
                artistInfo.setId(albumId + "");
                KwApiV2.fetchBillboardMusics(artistInfo, 0, 30, new ResultCallback<KwList<Music>>() {

                    @Override
                    public void onResult(ApiResult<KwList<Music>> apiResult) {
                        if (apiResult.isOk()) {
                            if (apiResult.getData() != null) {
                                KwList<Music> data = apiResult.getData();
                                AudioPlayController.getInstance().replaceAndPlay(data.getList(), 0);
                            } else {
                                LogManager.error(TAG3, "获取歌单歌曲失败 - 不执行播放");
                            }

                        } else {
                            LogManager.error(TAG3, "获取歌单歌曲失败 - 不执行播放");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Every branch fetches the single song by id and plays it as a one-item list. A null result, a
     * failed call or missing data skip playback.
     */
    private void playSong(long songId, int playFrom) {
        Music music = new Music();
        music.songId = songId;
        // playFrom 0 falls through to 2. Both also open the now-playing screen 500 ms after
        // playback starts; playFrom 1 only plays, and other values do nothing.
        switch (playFrom) {
            case 0:

            case 2:
                KwApiV2.fetchMusicById(songId, new ResultCallback<Music>() {
                    @Override
                    public void onResult(ApiResult<Music> apiResult) {
                        if (apiResult != null) {
                            if (apiResult.isOk() && apiResult.getData() != null) {
                                List<Music> list = new ArrayList<>();
                                list.add(apiResult.getData());
                                AudioPlayController.getInstance().playList(list, 0);
                                MessageManager.getInstance().postDelayed(500, new MessageManager.DelayedMessageTask() {
                                    @Override
                                    public void handle() {
                                        NowPlayingFragment.openNowPlaying(navController);
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            case 1:
                KwApiV2.fetchMusicById(songId, new ResultCallback<Music>() {
                    @Override
                    public void onResult(ApiResult<Music> apiResult) {
                        if (apiResult != null) {
                            if (apiResult.isOk() && apiResult.getData() != null) {
                                List<Music> list = new ArrayList<>();
                                list.add(apiResult.getData());
                                AudioPlayController.getInstance().playList(list, 0);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * playFrom 0 and 2 open the song list detail after 200 ms with key_songlist_id, key_autoS_play
     * ("true" only for 0) and key_always_deep "false".
     */
    private void playSongList(long songListId, int playFrom) {
        switch (playFrom) {
            case 0:
                //查看
            case 2:
                MessageManager.getInstance().postDelayed(200, new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        Map<String, String> map = new HashMap<>();
                        map.put("key_songlist_id", songListId + "");
                        map.put("key_autoS_play", (playFrom == 0) + "");
                        map.put("key_always_deep", "false");
                        JSONObject jsonObject = new JSONObject(map);
                        SongListDetailFragment.navigateToSongList(getView(), jsonObject.toString());
                    }
                });

                break;
            // Direct play fetches the list's tracks with 0 and 30 and the NotFilter type, then
            // replaces the queue from position 0 when data comes back.
            case 1:
                //直接播放
                KwApiV2.fetchMusicsByType(songListId, 0, 30, FetchSongLitMusicType.NotFilter, new ResultCallback<KwList<Music>>() {
                    @Override
                    public void onResult(ApiResult<KwList<Music>> apiResult) {
                        if (apiResult.isOk()) {

                            if (apiResult.getData() != null) {
                                KwList<Music> data = apiResult.getData();
                                AudioPlayController.getInstance().replaceAndPlay(data.getList(), 0);
                            } else {
                                LogManager.error(TAG3, "获取歌单歌曲失败 - 不执行播放");
                            }

                        } else {
                            LogManager.error(TAG3, "获取歌单歌曲失败 - 不执行播放");
                        }
                    }
                });

                break;
        }
    }


}
