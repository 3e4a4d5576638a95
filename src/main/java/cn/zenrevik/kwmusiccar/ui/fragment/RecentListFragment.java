/*
 * Shows recent items as four tabs in a ViewPager under a KwIndicator tab strip. onViewCreated
 * builds the portrait-only mini player, then the four tab titles, then calls initViews, which
 * calls createFragments. The titles must exist before that call, because createFragments walks
 * tabTitles by index. Each child page gets a title, a statistics source type and, on three of the
 * four tabs, a list-type code. Each also gets a listener that shows or hides the mini-player area
 * based on the state the child reports. The page name and source type are built lazily and cached.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.net.Uri;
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
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;

import java.util.ArrayList;
import java.util.List;

public class RecentListFragment extends BaseFragment implements View.OnClickListener {

    private KwIndicator indicator;
    private ViewPager viewPager;
    private PlayControlCard miniPlayer;
    private List<String> tabTitles;
    private View playSmallLayout;

    /**
     * The layout pair is chosen once, from the orientation at construction time.
     */
    public RecentListFragment() {
        if (!ScreenUtils.isLandscape()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_recent_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_recent);
        }
    }

    /**
     * Children are paired with tabTitles by position, so tabTitles must have no more than four
     * entries or fragments.get(i) throws; onViewCreated adds exactly four.
     */
    private List<BaseFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[342] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2741);
            if (result.isSupported) {
                // When the proxy handles the call, its result is returned in place of building the
                // fragments.
                return (List) result.result;
            }
        }
        List<BaseFragment> fragments = new ArrayList<>();
        MusicListFragment2 recommendFragment = new MusicListFragment2();
        RecentFragment recentMusicFragment = new RecentFragment();
        MusicListFragment2 recentVinylFragment = new MusicListFragment2();
        MusicListFragment2 sourceFiftyOne = new MusicListFragment2();
        fragments.add(recommendFragment);
        fragments.add(recentMusicFragment);
        fragments.add(recentVinylFragment);
        fragments.add(sourceFiftyOne);
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            SourceType st = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
            Bundle bundle = BaseFragment.buildArguments(title, st);
            // Example: tab 0 gets type 1, tab 2 gets 20, tab 3 gets 21; tab 1 is the
            // RecentFragment and gets no list type.
            if (i == 0) {
                bundle.putInt("key_musiclist_type", 1);
            } else if (i == 2) {
                bundle.putInt("key_musiclist_type", 20);
            } else if (i == 3) {
                bundle.putInt("key_musiclist_type", 21);
            }
            fragments.get(i).setArguments(bundle);
            ((DialogBaseFragment) fragments.get(i)).setItemSelectedListener(new DialogBaseFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int state) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[322] >> 3 & 1) > 0
                            && SwordProxy.proxyOneArg(state, this, 2580).isSupported) {
                        return;
                    }
                    if (playSmallLayout != null) {
                        // State 0 shows the mini-player area and any other state hides it. The
                        // null check covers a layout without that area.
                        if (state == 0) {
                            playSmallLayout.setVisibility(View.VISIBLE);
                        } else {
                            playSmallLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        return fragments;
    }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[340] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 2721).isSupported) {
            return;
        }
        playSmallLayout = view.findViewById(R.id.layout_play_small);
        TextView title = view.findViewById(R.id.text_title);
        // The title is always the "recently" string, whatever arguments were passed.
        title.setText(getString(R.string.text_recently));
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.tv_icon_back).setOnClickListener(this);

        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        IndicatorAdapter adapter = IndicatorFactory.create(getContext(), tabTitles);
        indicator.setAdapter(adapter);
        indicator.setVisibility(View.VISIBLE);
        FragmentBundlePagerAdapter pagerAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(),
                createFragments());
        viewPager.setAdapter(pagerAdapter);
        // Setting the off-screen limit to the page count keeps all four child pages alive while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        indicator.bindViewPager(viewPager);
    }

    public static void openRecentList(final View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[330] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(view, null, 2643).isSupported) {
            return;
        }
        // Opens this page through a content URI deep link instead of a navigation action id.
        NavControllerUtils.navigateToUri(Navigation.findNavController(view),
                Uri.parse("content://cn.zenrevik.kwmusiccar.RecentListFragment"));
    }


    @Override
    public String getPageName() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[352] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2818);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Built from the string resource on first use and cached in pageName.
        if (pageName == null) {
            pageName = getString(R.string.text_recently);
        }
        return pageName;
    }

    @Override
    public SourceType getPageSourceType() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[350] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2806);
            if (result.isSupported) {
                return (SourceType) result.result;
            }
        }

        // Built once as ROOT followed by the page name. createFragments uses it as the root of
        // each tab's source type.
        if (sourceType == null) {
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }

    @Override
    public void onClick(View v) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[345] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(v, this, 2767).isSupported) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_search) {
            SearchFragment.navigateToSearch(v);
        } else if (id == R.id.tv_icon_back) {
            // Back pops the navigation back stack.
            Navigation.findNavController(v).popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[350] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2801).isSupported) {
            return;
        }
        // Only hands off to the base class; nothing of its own is released here.
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[337] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2700).isSupported) {
            return;
        }
        super.onDestroyView();
        // miniPlayer is only created in portrait, so in landscape it is null and this step is
        // skipped.
        if (miniPlayer != null) {
            miniPlayer.unregisterListeners();
            miniPlayer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[332] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2659).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        // The mini player is created only in portrait.
        if (!ScreenUtils.isLandscape()) {
            miniPlayer = new PlayControlCard(view);
            miniPlayer.setSourceType(getPageSourceType());
        }
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.mine_downloaded_music));
        tabTitles.add(getString(R.string.mine_downloaded_ct));
        tabTitles.add(getString(R.string.text_item_name_vinyl));
        tabTitles.add(getString(R.string.text_item_name_51));
        initViews(view);
        // Applies the current skin after initViews so the indicator exists and can be refreshed.
        onSkinChanged(SkinManager.getInstance().isDeepSkin());
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[348] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 2787).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color), getRootView());
        }
        // indicator is null if the skin changes before initViews has run.
        if (indicator != null)
            indicator.refresh();
    }
}
