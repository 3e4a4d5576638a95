/*
 * Builds the local-music screen: a title bar, a scan button, a tab indicator over a ViewPager of
 * three list pages, and a play-control card. onViewCreated builds the views first and then
 * registers a listener for local-music events. onDestroyView unregisters that listener and
 * releases the play control, so the two methods must stay paired. The scan icon follows both the
 * scanner's state and the skin mode, and is refreshed on a click, on each music-loaded event and
 * on each skin change. The constructor picks the layouts once, by screen orientation.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.core.ServiceLocator;
import app.listener.MusicArrayListener;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.FragmentBundlePagerAdapter;
import indicator.IndicatorAdapter;
import indicator.IndicatorFactory;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import event.EventType;
import base.BaseView;
import app.message.MessageManager;

public class LocalHomeFragment extends BaseFragment {

    private TextView titleView;
    private ViewPager viewPager;
    private KwIndicator indicator;
    private ImageView scanButton;

    /**
     * Only looked up in portrait; in landscape it stays null, which is why every listener that
     * touches it checks for null first.
     */
    private View smallPlayLayout;

    private PlayControlCard playControl;

    /**
     * Order matters: index i here names page i of the fragments list, and each title also becomes
     * that page's argument title and source-type child.
     */
    private String[] tabTitles = {"全部", "歌手", "来源"};

    private FragmentBundlePagerAdapter pagerAdapter = null;

    /**
     * Landscape screens get the "vertical" layouts, so the layout is fixed when the fragment is
     * created and not re-chosen later.
     */
    public LocalHomeFragment() {
        if (ScreenUtils.isLandscape()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.layout_local_content_vertical);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.layout_local_content);
        }
    }

    private void initViews(View rootView) {
        if (!ScreenUtils.isLandscape()) {
            smallPlayLayout = rootView.findViewById(R.id.layout_play_small);
        }

        playControl = new PlayControlCard(rootView);
        viewPager = rootView.findViewById(R.id.vp_local_page);
        indicator = rootView.findViewById(R.id.indicator);

        IndicatorAdapter indicatorAdapter = IndicatorFactory.create(getContext(), Arrays.asList(tabTitles));
        indicator.setAdapter(indicatorAdapter);
        indicator.setVisibility(View.VISIBLE);

        List<BaseFragment> fragments = new ArrayList<>();

        //所有歌曲
        DialogBaseFragment fragment = new MusicListFragment2();
        // Tab position 0 shows the small player bar and any other position hides it.
        fragment.setItemSelectedListener(new DialogBaseFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (smallPlayLayout != null) {
                    if (position == 0) {
                        smallPlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        fragments.add(fragment);

        fragments.add(new ArtistListFragment2());

        fragment = new LocalMusicListFragment();
        fragments.add(fragment);

        titleView = rootView.findViewById(R.id.text_title);
        titleView.setText("本地音乐");

        scanButton = rootView.findViewById(R.id.img_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalMusicScanner.getInstance().startScan();
                ViewUtils.setImageResource(SkinManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanButton);
            }
        });

        // Runs once per title, so the fragments list needs at least as many entries as tabTitles.
        // Each page is cast to DialogBaseFragment, so every page added above must be one.
        for (int i = 0; i < tabTitles.length; i++) {
            BaseFragment fm = fragments.get(i);
            ((DialogBaseFragment) fm).setItemSelectedListener(new DialogBaseFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    if (smallPlayLayout != null) {
                        if (position == 0) {
                            smallPlayLayout.setVisibility(View.VISIBLE);
                        } else {
                            smallPlayLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
            if (fm != null) {
                // The source type is this page's root with the tab title appended, e.g. root then
                // "歌手" for the second tab.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(tabTitles[i]);
                Bundle arguments = BaseFragment.buildArguments(tabTitles[i], sourceType);
                // The artist page gets list type 19 and the other pages get 15; e.g. i = 1 is
                // ArtistListFragment2, so 19, while i = 0 and i = 2 get 15.
                if (fm instanceof ArtistListFragment2) {
                    arguments.putInt("key_musiclist_type", 19);
                } else {
                    arguments.putInt("key_musiclist_type", 15);
                }
                fm.setArguments(arguments);
            }
        }
        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows this one.
        pagerAdapter = new FragmentBundlePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Bound after the adapter is set, so the indicator can follow the pager's pages.
        indicator.bindViewPager(viewPager);

        // Applies the current skin once the views exist, which also sets the first scan icon.
        onSkinChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * A music-loaded event can mean a scan has finished, so the icon is re-checked; a clear needs
     * no change.
     */
    private BaseView localListener = new MusicArrayListener() {
        @Override
        public void onArrayClear() {

        }

        @Override
        public void onMusicsLoaded(boolean fromServer, int result, int count, ArrayList<Music> infos) {
            updateScanIcon();
        }
    };

    /**
     * Picks one of four drawables: scanning or idle, each in a deep or normal variant.
     */
    private void updateScanIcon() {
        if (LocalMusicScanner.getInstance().isScanning()) {
            ViewUtils.setImageResource(SkinManager.getInstance().isDeepMode() ? R.drawable.local_scaning_deep : R.drawable.local_scaning, scanButton);
        } else {
            ViewUtils.setImageResource(SkinManager.getInstance().isDeepMode() ? R.drawable.local_scan_deep : R.drawable.local_scan, scanButton);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated, so no events reach views that are gone.
        MessageManager.getInstance().unregister(EventType.LOCAL_MUSIC, localListener);
        if (playControl != null) {
            playControl.unregisterListeners();
            // Set to null so a later call skips the unregistering.
            playControl = null;
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initViews(rootView);

        // Registered only after initViews, so scanButton exists before any event can update it.
        MessageManager.getInstance().register(EventType.LOCAL_MUSIC, localListener);
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        super.onSkinChanged(deepTheme);
        if (deepTheme) {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background),
                    getRootView());
        } else {
            ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.main_background_color),
                    getRootView());
        }
        updateScanIcon();
        // The indicator is null until initViews has run, so this check covers skin changes that
        // come before the views exist.
        if (indicator != null) {
            indicator.refresh();
        }
    }
}
