/*
 * Shows the signed-in user's favourites as six tabbed pages in a ViewPager driven by a
 * KwIndicator, with layouts picked by screen orientation when the fragment is built. onViewCreated
 * fills the titles list first. initViews then copies titles into tabTitles, sets up the indicator
 * and creates the pages. Later, page callbacks rewrite tabTitles with item counts and show or hide
 * the small play card. The static navigateToCollection either opens this page or, with no valid
 * account, asks the user to log in.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;

import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏 Fragment，用于显示 收藏的 [单曲 | 歌单 | 黑胶 | 歌手 | 专辑 | 有声] 列表
 */
public class MyCollectionFragment extends BaseFragment {
    private List<String> titles;//indicator标题列表
    private List<String> tabTitles;//indicator标题 带选中数量的列表
    private ViewPager viewPager;
    private KwIndicator indicator;
    private PlayControlCard playControlBar;
    private View playSmallLayout;//播放小卡片

    /**
     * Orientation is read once, when the fragment is built: landscape gets the vertical title and
     * content layouts, and any other orientation gets the regular ones.
     */
    public MyCollectionFragment() {
        if (ScreenUtils.isLandscape()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_mycollection_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_mycollection);
        }
    }

    /**
     * 用于跳转到收藏列表，未登录时弹出登录提示
     */
    public static void navigateToCollection(View view,SourceType sourceType) {
        // With a valid account, the page uri is built from the fixed content scheme plus
        // sourceType. It is handed to NavControllerUtils together with R.id.mainFragment as the
        // destination to check.
        if (UserInfoHelper.isAccountValid()) {
            NavController navController = Navigation.findNavController(view);
            String pageName = BaseFragment.buildPageName("content://cn.zenrevik.kwmusiccar.myCollectionFragment", sourceType);
            Uri uri = Uri.parse(pageName);
            NavControllerUtils.navigateToUriIfDestination(navController, uri, null, R.id.mainFragment);
        } else {

            // Without a valid account no navigation happens. The login dialog is shown only if an
            // active MainActivity exists; otherwise the call does nothing.
            MainActivity activity = MainActivity.getActiveActivity();
            if (activity != null) {
                DialogUtils.showLoginDialog(activity);
            }

        }
    }

    /**
     * Builds the six pages in the same order as titles, so page i matches titles.get(i) and
     * tabTitles.get(i). Adding or reordering a page means changing the titles list in
     * onViewCreated to match.
     */
    private List<BaseFragment> createPages() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new MusicListFragment2());
        fragments.add(new SongListFragment());
        fragments.add(new VinylSongListFragment()); // 黑胶唱片列表
        fragments.add(new ArtistListFragment2());
        fragments.add(new AlbumListFragment());
        fragments.add(new BookListFragment());
        for (int index = 0; index < fragments.size(); index++) {
            // Each page must extend DialogBaseFragment, or the casts below throw
            // ClassCastException. finalIndex captures the loop index so each listener edits its
            // own tab.
            int finalIndex = index;
            ((DialogBaseFragment) fragments.get(index)).setItemChangedListener(new DialogBaseFragment.OnItemChangedListener() {
                @Override
                public void onItemChanged(int count) {
                    // Counts appear only in portrait; landscape tabs keep their plain titles. For
                    // example, a title "Playlists" with count 3 becomes "Playlists 3", and a count
                    // of 0 restores "Playlists".
                    if (!ScreenUtils.isLandscape()) {
                        // The new text is always rebuilt from the untouched titles entry, never
                        // from tabTitles, so repeated updates do not stack counts.
                        String originTitle = titles.get(finalIndex);
                        String newTitle = originTitle + (count > 0 ? " " + count : "");
                        tabTitles.set(finalIndex, newTitle);
                        // tabTitles is the same list passed to the indicator adapter in initViews,
                        // and the indicator is refreshed right after the edit.
                        indicator.refresh();
                    }
                }
            });
            ((DialogBaseFragment) fragments.get(index)).setItemSelectedListener(new DialogBaseFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if (playSmallLayout != null) {
                        // The small play card is shown only when a page reports index 0 as
                        // selected, and any other index hides it. Nothing happens while
                        // playSmallLayout has not been found yet.
                        if (index == 0) {
                            playSmallLayout.setVisibility(View.VISIBLE);
                        } else {
                            playSmallLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            String title = titles.get(index);
            // Each page's source type uses this fragment's source type as its root, with the tab
            // title appended as a child.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
            Bundle bundle = buildArguments(title, sourceType);
            // Every page gets the same value 16 under key_musiclist_type, in addition to the title
            // and source type from buildArguments.
            bundle.putInt("key_musiclist_type", 16);
            fragments.get(index).setArguments(bundle);
        }
        return fragments;
    }

    /**
     * Requires titles to be filled already; onViewCreated does that before calling this.
     */
    private void initViews(View view) {
        //标题
        TextView title = view.findViewById(R.id.text_title);
        title.setText(getString(R.string.mine_collect));

        //小播放卡片
        playSmallLayout = view.findViewById(R.id.layout_play_small);

        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);

        // tabTitles is a separate copy, so counts can be added to the shown tab text while titles
        // keeps the originals. It must exist before createPages runs, because the page callbacks
        // write into it.
        tabTitles = new ArrayList<>(titles);
        IndicatorAdapter adapter;
        // Landscape uses a vertical tab strip, which matches the vertical layouts chosen in the
        // constructor.
        if (ScreenUtils.isLandscape()) {
            adapter = IndicatorFactory.createVerticalAdapter(getContext(), tabTitles);//分页标题
        } else {
            adapter = IndicatorFactory.create(getContext(), tabTitles);//分页标题
        }
        indicator.setAdapter(adapter);
        indicator.setVisibility(View.VISIBLE);

        // The pages are managed by the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        FragmentBundlePagerAdapter pageAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createPages());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}
        });
        // The offscreen limit equals the page count (six), so no page falls outside the retained
        // range and all of them stay created while the pager is shown.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());
        indicator.bindViewPager(viewPager);
        onSkinChanged(SkinManager.getInstance().isDeepSkin()); // 根据当前皮肤设置背景颜色
    }

    @Override
    public String getPageName() {
        // Resolved on the first call and cached in the inherited pageName field, so later calls
        // return the same string.
        if (pageName == null) {
            pageName = getString(R.string.text_favorite);
        }
        return pageName;

    }

    @Override
    public SourceType getPageSourceType() {
        // Built once through buildSourceType and cached. The play card and every page's source
        // type in createPages derive from this value.
        if (sourceType == null) {
            sourceType = buildSourceType();
        }
        return sourceType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The card is released together with the view and set to null, so the next onViewCreated
        // builds a fresh card for the new hierarchy.
        if (playControlBar != null) {
            playControlBar.unregisterListeners();
            playControlBar = null;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playControlBar = new PlayControlCard(view);
        playControlBar.setSourceType(getPageSourceType());
        // titles must be filled before initViews, which copies it into tabTitles and whose
        // createPages reads it by index. Its order must match the page order in createPages.
        titles = new ArrayList<>();
        titles.add(getString(R.string.single));//歌曲
        titles.add(getString(R.string.songlist));//歌单
        titles.add(getString(R.string.text_item_name_vinyl));//黑胶唱片
        titles.add(getString(R.string.singer));//歌手
        titles.add(getString(R.string.album));//专辑
        titles.add(getString(R.string.book_collect));//有声
        initViews(view);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        // Deep skin paints the root view with deep_background; any other skin uses
        // main_background_color.
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }

        // indicator is null if this runs before initViews has found it; in that case only the
        // background changes.
        if (indicator != null) {
            indicator.refresh();
        }
    }
}
