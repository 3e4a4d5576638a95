/*
 * Shows a grid of recommended song lists, taken from the fragment arguments when a non-empty list
 * was passed in and otherwise loaded through SongListPresenter2. onCreate reads the arguments,
 * onViewCreated builds the adapter, grid, click handlers, loading view and portrait mini player,
 * and onFirstShow attaches the presenter and starts the request. The presenter answers through the
 * SongListListener callbacks, which fill the adapter, show loading or error states, or start
 * playback of a tapped list. Every method first checks a bit in SwordSwitches.switches1 and
 * returns early when that bit is set and SwordProxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.SongListListener;
import app.core.ServiceLocator;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccar.ui.adapter.SongListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mvp.presenter.SongListPresenter2;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import statistics.StatisticsHelper;

public class RecommendFragment extends BaseMvpFragment<SongListListener, SongListPresenter2> implements SongListListener {
    private RecyclerView recyclerView;
    private SongListAdapter adapter;
    private NavController navController;
    private PlayControlCard miniPlayerBar;
    private LoadStateView loadingStateView;
    /**
     * Preloaded lists from the "Recommend_List" argument; when non-empty they are shown directly
     * and no request reaches the presenter.
     */
    private List<SongListInfo> recommendList;
    /**
     * Starts empty so initView falls back to the fixed title text unless a "Title" argument
     * replaced it.
     */
    private String title2 = "";

    /**
     * The content layout is picked once, at construction, from the orientation at that moment;
     * landscape gets the _ver layout.
     */
    public RecommendFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_recommend_detail_ver);
        } else {
            setContentLayoutRes(R.layout.fragment_recommend_detail);
        }
    }

    private void initView(View rootView) {
        byte[] switches1 = SwordSwitches.switches1;
        // When the flag bit is set and the proxy reports the call as supported, the whole body is
        // skipped, including every later step of view setup.
        if (switches1 != null && (switches1[358] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(rootView, this, 2865).isSupported) {
            return;
        }
        recyclerView = rootView.findViewById(R.id.recycle_view);
        boolean enoughSingleColumn = ScreenUtils.isLandscapeMode(true, KwApp.getInstance2());
        // The same flag that GridLayoutFactory receives decides the item decoration below, which
        // is added only when the flag is false.
        GridLayoutManager lm = GridLayoutFactory.create(getActivity(), enoughSingleColumn);
        recyclerView.setLayoutManager(lm);
        if (!enoughSingleColumn) {
            recyclerView.addItemDecoration(ItemDecorationHelper.createDecoration(R.dimen.x21, R.dimen.x1));
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[328] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2631).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change is reported under the "RECOMMEND_FRAGMENT" tag so
                // scroll statistics stay per page.
                StatisticsHelper.INSTANCE.reportScrollState(2, "RECOMMEND_FRAGMENT", newState);
            }
        });
        TextView textTitle = (AutoSplitTextView) rootView.findViewById(R.id.text_title);
        if (textTitle != null) {
            // An empty or null title argument falls back to the built-in recommended list title.
            if (StringUtils2.isEmpty(title2)) {
                textTitle.setText("推荐歌单");
            } else {
                textTitle.setText(title2);
            }
        }
        // The deep-mode flag is passed as the skin argument, so it selects the deep
        // background and the dark adapter theme. On first view creation loadingStateView is still
        // null here, so its text colour refresh is skipped.
        onSkinChanged(SkinManager.getInstance().isDeepMode());
    }

    /**
     * Also serves as the retry action of the loading view. A cached list of size 0 counts as
     * absent, so an empty argument list still triggers a presenter request.
     */
    private void requestRecommendList() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[370] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2962).isSupported) {
            return;
        }
        if (recommendList != null && recommendList.size() > 0) {
            onSongListList(recommendList);
        } else {
            presenter.loadHotSongLists();
        }
    }

    /**
     * Before onViewCreated has run there is no loading view, so a load that starts early shows no
     * spinner.
     */
    @Override
    public void onLoadStart() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[366] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2934).isSupported) {
            return;
        }
        if (loadingStateView != null) {
            loadingStateView.showLoading();
        }
    }

    /**
     * When the proxy handles the call, its result object is used as the presenter instead of a new
     * instance.
     */
    @Override
    public SongListPresenter2 createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[355] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2842);
            if (result.isSupported) {
                return (SongListPresenter2) result.result;
            }
        }
        return new SongListPresenter2();
    }

    /**
     * The loading state is hidden even for a null or empty result, and in that case the adapter
     * keeps whatever it already held.
     */
    @Override
    public void onSongListList(List<SongListInfo> sheets) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[362] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(sheets, this, 2903).isSupported) {
            return;
        }
        if (loadingStateView != null) {
            loadingStateView.hideState();
        }
        if (sheets != null && sheets.size() > 0) {
            adapter.setData(sheets);
        }
    }

    /**
     * The fragment must be created with an arguments bundle, because getArguments() is
     * dereferenced without a check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[352] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 2819).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        if (getArguments().containsKey("Title")) {
            title2 = getArguments().getString("Title");
        }
        if (getArguments().containsKey("Recommend_List")) {
            // The serializable value is cast unchecked to a list of SongListInfo; another stored
            // type fails here with a ClassCastException.
            recommendList = (List<SongListInfo>) getArguments().getSerializable("Recommend_List");
        }
    }

    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[362] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2898).isSupported) {
            return;
        }
        super.onDestroy();
        // Only the adapter's player state listener is released here, once per fragment rather than
        // once per view.
        adapter.unregisterPlayerStateListener();
        // onDestroyView may already have released the mini player; the null check and reset keep
        // unregisterListeners from running twice.
        if (miniPlayerBar != null) {
            miniPlayerBar.unregisterListeners();
            miniPlayerBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[369] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 2956).isSupported) {
            return;
        }
        super.onDestroyView();
        // The mini player belongs to one view and is rebuilt in onViewCreated, so it is dropped
        // with the view.
        if (miniPlayerBar != null) {
            miniPlayerBar.unregisterListeners();
            miniPlayerBar = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[356] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2849).isSupported) {
            return;
        }
        // The adapter is created before initView because initView calls onSkinChanged, which
        // calls adapter.setDarkTheme without a null check.
        adapter = new SongListAdapter(this);
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        adapter.setOnItemPlayListener(new SongListAdapter.OnItemPlayListener() {
            @Override
            public void onPlayClick(int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[325] >> 3 & 1) > 0
                        && SwordProxy.proxyOneArg(position, this, 2604).isSupported) {
                    return;
                }
                SongListInfo item = adapter.getItem(position);
                // The statistics path starts at the page source and gets the list name as a child,
                // so both play and pause events carry the list they came from.
                SourceType playSource = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                if (item != null && item.getName() != null) {
                    playSource.appendChild(item.getName());
                }
                //判断是不是当前的歌单，是的话播放或暂停
                if (ConfigStore.getString("appconfig", "key_pre_play_list_from", "").equals("" + item.getId())) {
                    // Both PLAYING and BUFFERING count as active, so a tap during buffering
                    // pauses; any other status resumes with continuePlayByType(1).
                    if (ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.PLAYING
                            && ServiceLocator.getPlayController().getStatus() != PlayProxy.Status.BUFFERING) {
                        AudioPlayController.getInstance().continuePlayByType(1);
                        ServiceLogReporter.logCustomEvent(playSource.generatePath(true), "PLAY");
                    } else {
                        ServiceLocator.getPlayController().pause();
                        ServiceLogReporter.logCustomEvent(playSource.generatePath(true), "PAUSE");
                    }
                } else {
                    //不是当前歌单
                    presenter.loadSongs(item, 0, playSource);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter listAdapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[327] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{listAdapter, position}, this, 2624).isSupported) {
                    return;
                }
                // The item is read from the adapter passed to the callback rather than the field,
                // with a cast to SongListInfo.
                SongListInfo sheet = (SongListInfo) listAdapter.getItem(position);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                if (sheet != null && sheet.getName() != null) {
                    sourceType.appendChild(sheet.getName());
                    // Navigation goes through NavControllerUtils with recommendFragment as the
                    // destination it checks, and the song list and source path are packed into the
                    // arguments of the detail action.
                    NavControllerUtils.navigateToDirectionIfDestination(navController,
                            new NavDirectionsFactory.Action(R.id.action_recommendFragment_to_songListDetailFragment,
                                    NavDirectionsFactory.buildSongListDirections(sheet, sheet.getName(), sourceType).getArguments()),
                            R.id.recommendFragment);
                } else {
                    // A null item or nameless list opens nothing but is logged, and OPEN_PAGE is
                    // still reported with only the root path.
                    LogManager.warn("RecommendFragment", String.format(" onItemClick item:%s ", sheet));
                }
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "OPEN_PAGE");
            }
        });
        recyclerView.setAdapter(adapter);

        // The retry callback re-runs requestRecommendList, so a cached argument list is shown
        // again without a network request.
        loadingStateView = new LoadStateView(view, () -> requestRecommendList());
        // The mini player is only built in portrait, which is why the teardown methods check it
        // for null.
        if (!ScreenUtils.isLandscape()) {
            //添加迷你播放栏
            miniPlayerBar = new PlayControlCard(view);
            miniPlayerBar.setSourceType(getPageSourceType());
        }
    }

    @Override
    public void onSongsLoaded(List<Music> musicList, BaseQukuItem sheet) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[365] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, sheet}, this, 2927).isSupported) {
            return;
        }
        // The loaded songs replace the current queue and play from index 0; the list id is stored
        // afterwards so a later play tap on this list toggles instead of reloading.
        AudioPlayController.getInstance().replaceAndPlay(musicList, 0);
        ConfigStore.putString("appconfig", "key_pre_play_list_from", "" + sheet.getId(), true);
    }

    /**
     * Error codes choose the state view only while the adapter is empty: code 3 shows the empty
     * state, 2 the network error, and any other code the server error. With items already shown, a
     * toast is used so the list stays visible.
     */
    @Override
    public void onLoadError(int code) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[367] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(code, this, 2941).isSupported) {
            return;
        }
        if (loadingStateView == null) {
            return;
        }
        loadingStateView.hideState();
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (code == 3) {
                loadingStateView.showEmpty();
            } else if (code == 2) {
                loadingStateView.showNetworkError();
            } else {
                loadingStateView.showServerError();
            }
        } else {
            showErrorToast(code);
        }
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[363] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(deepTheme, this, 2912).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // The deep flag picks the background colour resource, which SkinManager resolves before it
        // is applied to the root view.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(deepTheme ? R.color.deep_background : R.color.main_background_color), getRootView());
        adapter.setDarkTheme(deepTheme);
        if (loadingStateView != null) {
            loadingStateView.refreshTextColor();
        }
    }

    /**
     * The presenter is attached before the request because requestRecommendList may call
     * loadHotSongLists, whose callbacks reach this fragment through the attached view.
     */
    @Override
    public void onFirstShow(Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[361] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(bundle, this, 2889).isSupported) {
            return;
        }
        super.onFirstShow(bundle);
        presenter.attachView(this);
        requestRecommendList();
    }
}
