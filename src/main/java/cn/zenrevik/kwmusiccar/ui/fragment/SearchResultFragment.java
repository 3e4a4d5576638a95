/*
 * Shows search results for one keyword as tabs: songs, an MV tab only when
 * AppSettings.isFeatureEnabled() is true, artists, albums, song lists and books. The constructor
 * fixes the tab names and the search modes used for logging. initViews reads the keyword,
 * auto-play flag and search source from the arguments, then builds the indicator and the pager;
 * addTab gives each child fragment its own arguments. The first tab and every later page selection
 * are logged through SearchConvertLog. Each method first checks a bit in SwordSwitches.switches1
 * and returns early, or returns the proxy's result, when the SwordProxy call reports isSupported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.setting.AppSettings;
import app.callback.BaseListener;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mvp.presenter.MultiTaskPresenter;
import cn.zenrevik.statistics.SourceType;
import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseMvpFragment<BaseListener, MultiTaskPresenter> implements BaseListener {

    private KwIndicator indicator;
    private ViewPager pager;
    private IndicatorAdapter indicatorAdapter;

    private String keyword;
    private boolean autoPlay;
    /**
     * Default source; initViews may overwrite it with null when the arguments lack "key_from", and
     * logSearchMode then restores it.
     */
    private SearchFrom from = SearchFrom.active;

    /**
     * Indexed in step with createFragments: both test the same flag, giving six entries with MV or
     * five without.
     */
    private List<String> tabNames;
    private String[] modes;

    public SearchResultFragment() {
        setContentLayoutRes(R.layout.fragment_searchresult);
        tabNames = new ArrayList<>();
        tabNames.add("单曲");
        // Same flag as createFragments and modes, so each name lines up with its fragment by
        // index.
        if (AppSettings.isFeatureEnabled()) {
            tabNames.add("MV");
        }
        tabNames.add("歌手");
        tabNames.add("专辑");
        tabNames.add("歌单");
        tabNames.add(KwApp.getInstance2().getString(R.string.search_tab_book));
        // One mode per tab up to the song lists, MV only with its tab; positions at or past its
        // length (the book tab) are not logged.
        modes = AppSettings.isFeatureEnabled()
                ? new String[]{SearchMode.ALL.toString(), SearchMode.MV.toString(), SearchMode.ARTIST.toString(),
                SearchMode.ALBUM.toString(), SearchMode.PLAYLIST.toString()}
                : new String[]{SearchMode.ALL.toString(), SearchMode.ARTIST.toString(),
                SearchMode.ALBUM.toString(), SearchMode.PLAYLIST.toString()};
    }

    private List<BaseFragment> createFragments() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[449] >> 2 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 3595);
            if (_tmp.isSupported) {
                return (List)_tmp.result;
            }
        }

        List<BaseFragment> fragments = new ArrayList<>();
        // Order must match tabNames, since addTab pairs them by index; with the flag on, index 1
        // is the video list under "MV".
        fragments.add(new SearchMusicResultFragment());
        if (AppSettings.isFeatureEnabled()) {
            fragments.add(new VideoListFragment());
        }
        fragments.add(new ArtistListFragment3());
        fragments.add(new AlbumListFragment2());
        fragments.add(new SearchSongListResultFragment());
        fragments.add(new SearchBookFragment());

        for (int i = 0; i < fragments.size(); i++) {
            // Passes the keyword field, which initViews reads from the arguments before calling
            // this method; calling it earlier would give each tab a null keyword and autoPlay
            // false.
            addTab(tabNames.get(i), fragments.get(i), keyword);
        }

        return fragments;
    }

    @Override
    public MultiTaskPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[368] >> 5 & 1) > 0) {
            SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 2950);
            if (_tmp.isSupported) {
                return (MultiTaskPresenter)_tmp.result;
            }
        }

        // Returns a fresh presenter on each call unless the proxy supplies one.
        return new MultiTaskPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[452] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3624).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[377] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(view, this, 3017).isSupported) {
            return;
        }
        if (getArguments() != null) {
            // A missing key yields false.
            autoPlay = getArguments().getBoolean("key_autoS_play");
            // Null when the key is absent; logSearchMode handles that case later.
            from = (SearchFrom) getArguments().getSerializable("key_from");
            keyword = getArguments().getString("key");
        }
        indicator = view.findViewById(R.id.indicator);
        pager = view.findViewById(R.id.viewpager);
        // Hides the free-mode layout on this page.
        ViewUtils.setVisibility(View.GONE, view.findViewById(R.id.layout_free_mode));
        indicatorAdapter = IndicatorFactory.create(getContext(), tabNames);
        indicator.setAdapter(indicatorAdapter);
        indicator.setVisibility(View.VISIBLE);
        // Runs after the arguments are read, so addTab sees keyword and autoPlay.
        FragmentBundlePagerAdapter adapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), createFragments());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[353] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 2825).isSupported) {
                    return;
                }
                logSearchMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps every tab alive, as the other tabbed pages do: a tab made again keeps its root view
        // (BaseFragment) but sets it up anew with an empty list, and its results load only once.
        pager.setOffscreenPageLimit(adapter.getCount());
        // Bound after the pager has its adapter, so the indicator tracks its pages.
        indicator.bindViewPager(pager);
        // The pager starts on page 0 without firing onPageSelected, so the first tab is logged
        // here directly.
        logSearchMode(0);
    }

    private void logSearchMode(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[457] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(position, this, 3662).isSupported) {
            return;
        }
        // Without a keyword there is nothing to log. The book tab, last, is beyond the modes and
        // is skipped.
        if (keyword == null || position >= modes.length) {
            return;
        }
        // With the flag on, position 1 gives the MV mode and the books at position 5 were already
        // skipped; with it off, position 1 gives ARTIST and position 4 is skipped.
        String searchMode = modes[position];
        if (from == null) {
            from = SearchFrom.active;
        }
        SearchConvertLog.getInstance().logSearch(keyword, searchMode, from);
    }


    private void addTab(String title, BaseFragment fragment, String keyword) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[455] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{title, fragment, keyword}, this, 3646).isSupported) {
            return;
        }
        // Each tab's source type uses this page's source type as root, with the tab title appended
        // as a child.
        Bundle bundle = BaseFragment.buildArguments(title, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
        // Uses the same keys this fragment reads in initViews, so the flag and keyword pass
        // straight through to each tab.
        bundle.putBoolean("key_autoS_play", autoPlay);
        bundle.putString("key", keyword);
        fragment.setArguments(bundle);
    }

    /**
     * Load callbacks of BaseListener; this page does nothing on them.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadError(int result) {

    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[454] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 3639).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        if (indicatorAdapter != null) {
            // Dark mode uses deep_text, otherwise shallow_text; the refresh below then redraws the
            // indicator with it.
            indicatorAdapter.setTextColorRes(deepTheme ? R.color.deep_text : R.color.shallow_text);
        }
        if (indicator != null) {
            indicator.refresh();
        }
    }

    @Override
    public void onFirstShow(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[453] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 3629).isSupported) {
            return;
        }
        super.onFirstShow(bundle);
    }
}
