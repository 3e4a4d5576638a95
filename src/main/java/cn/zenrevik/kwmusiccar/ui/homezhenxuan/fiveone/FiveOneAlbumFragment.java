/*
 * Shows the 5.1 surround album screen: a header followed by a grid of albums, with pull-to-refresh
 * and load-more. onViewCreated builds the list and starts the first load. onFirstShow creates the
 * load-state view and attaches the view to the presenter. The presenter answers through
 * onAlbumsLoaded, onLoadError and onPlayListLoaded. Tapping an album opens its detail page.
 * Tapping play either toggles the album already playing or asks the presenter to load and play a
 * new one. onDestroyView takes apart the listeners, the adapter and the refresh layout, and later
 * callbacks check for a null adapter.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ServiceLocator;
import decoration.SpaceItemDecoration;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanImageAdapter;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.ZhenxuanLayoutAdapter;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshListener;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.playcontrol.PlayControlCard;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import statistics.StatisticsHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class FiveOneAlbumFragment extends BaseMvpFragment<FiveOneAlbumView, FiveOneAlbumPresenter> implements FiveOneAlbumView {

    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    private NavController navController;
    private LoadStateView stateView;
    private LoadStateView.RetryListener stateRetryListener;
    private RefreshListener refreshListener;
    private CommonRefreshLayout refreshLayout;
    private PlayControlCard playControlBar;

    /**
     * Reset to 0 on refresh and incremented on each load-more in loadData.
     */
    private int pageIndex = 0;

    /**
     * The layout is fixed at construction from the orientation, and landscape uses the layout
     * named vertical.
     */
    public FiveOneAlbumFragment() {
        setTopLayoutRes(R.layout.fragment_title_deep);
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_five_one_album_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_five_one_album);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[430] >> 3) & 1) > 0) {
                if (SwordProxy.proxyOneArg(savedInstanceState, this, 3444).isSupported) {
                    return;
                }
            }
        }
        super.onCreate(savedInstanceState);
        // Requires a NavHostFragment ancestor. The controller is used when an album is opened.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[432] >> 5) & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3462).isSupported) {
                    return;
                }
            }
        }
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        View contentRoot = view.findViewById(R.id.layout_small_playcontrol);
        if (contentRoot != null) {
            // The small play control is hidden in landscape and shown otherwise. The null check
            // lets a layout without this view pass.
            contentRoot.setVisibility(ScreenUtils.isLandscape() ? View.GONE : View.VISIBLE);
        }
        TextView title = view.findViewById(R.id.text_title_deep);
        title.setText(KwApp.getInstance2().getString(R.string.home_surround_title));
        LinearLayout search = view.findViewById(R.id.iv_search_deep);
        search.setVisibility(View.GONE);
        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
        CommonScrollBar scrollbar = view.findViewById(R.id.scrollBar);
        recyclerView = super.initRecyclerView(view, R.id.recycle_view);
        adapter = new AlbumAdapter(this);
        ConcatAdapter concatAdapter;
        // The header adapter comes first and the album adapter second, so album rows follow the
        // header rows. AlbumAdapter still sees positions relative to itself. Landscape uses an
        // image header, and portrait uses an inflated header layout.
        if (ScreenUtils.isLandscape()) {
            ZhenxuanImageAdapter imageAdapter = new ZhenxuanImageAdapter(R.drawable.icon_fiveone_vertical);
            concatAdapter = new ConcatAdapter(imageAdapter, adapter);
        } else {
            ZhenxuanLayoutAdapter zhenxuanLayoutAdapter = new ZhenxuanLayoutAdapter(R.layout.layout_five_one_header);
            concatAdapter = new ConcatAdapter(zhenxuanLayoutAdapter, adapter);
        }
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] bytes = SwordSwitches.switches1;
                if (bytes != null) {
                    if (((bytes[414] >> 0) & 1) > 0) {
                        if (SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 3313).isSupported) {
                            return;
                        }
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
                StatisticsHelper.INSTANCE.reportScrollState(2, "FIVEONE_LIST", newState);
            }
        });
        // Both listeners are rebuilt here because onDestroyView sets the fields to null, so a view
        // created again needs new ones. The play listener is set before the first layout, because
        // holders capture it when they are created.
        albumClickListener = (listAdapter, position) -> onAlbumClick(listAdapter, position);
        adapter.setOnItemClickListener(albumClickListener);
        playClickListener = position -> onPlayClick(position);
        adapter.setItemPlayClickListener(playClickListener);

        playControlBar = new PlayControlCard(view, true);
        playControlBar.setSourceType(getPageSourceType());
        initRefresh();
        // The first load runs as a refresh, which empties the adapter and resets the page index.
        loadData(true);
    }


    private void initRefresh() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[439] >> 4) & 1) > 0) {
                if (SwordProxy.proxyOneArg(null, this, 3517).isSupported) {
                    return;
                }
            }
        }
        // The layout is initialised before the listener is attached.
        refreshLayout.init();
        // Pull-down reloads from the start, and pulling past the end fetches the next page that
        // setData appends.
        refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                byte[] bytes = SwordSwitches.switches1;
                if (bytes != null) {
                    if (((bytes[413] >> 6) & 1) > 0) {
                        if (SwordProxy.proxyOneArg(null, this, 3311).isSupported) {
                            return;
                        }
                    }
                }
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                byte[] bytes = SwordSwitches.switches1;
                if (bytes != null) {
                    if (((bytes[414] >> 5) & 1) > 0) {
                        if (SwordProxy.proxyOneArg(null, this, 3318).isSupported) {
                            return;
                        }
                    }
                }
                loadData(false);
            }
        };
        refreshLayout.setRefreshListener(refreshListener);
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreEnabled(true);
        }
    }


    /**
     * This initial value is replaced in onViewCreated and cleared in onDestroyView.
     */
    private BaseListAdapter.OnItemClickListener albumClickListener = (listAdapter, position) -> onAlbumClick(listAdapter, position);

    private void onAlbumClick(BaseListAdapter listAdapter, int position) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[456] >> 7) & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{listAdapter, position}, this, 3656).isSupported) {
                    return;
                }
            }
        }
        // The position comes from the album adapter's click listener, so getItem here reads that
        // adapter's list.
        AlbumInfo albumInfo = ((AlbumInfo) listAdapter.getItem(position));
        // The source path is this page's root plus the album name. It travels to the detail page
        // and is used for the OPEN_PAGE event.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
        NavDirections directions = FiveOneAlbumFragmentDirections.actionToAlbumDetail(albumInfo, albumInfo.getName(), sourceType);
        // This screen's destination id is passed with the directions to the navigation helper.
        NavControllerUtils.navigateToDirectionIfDestination(navController, directions, R.id.fiveOneAlbumFragment);
        ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * 点击重试按钮
     */
    private void retryLoad() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[453] >> 3) & 1) > 0) {
                if (SwordProxy.proxyOneArg(null, this, 3628).isSupported) {
                    return;
                }
            }
        }
        loadData(true);
    }

    private AlbumAdapter.OnItemPlayClickListener playClickListener;

    private void onPlayClick(int position) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[453] >> 6) & 1) > 0) {
                if (SwordProxy.proxyOneArg(position, this, 3631).isSupported) {
                    return;
                }
            }
        }
        AlbumInfo albumInfo = adapter.getItem(position);
        // onPlayListLoaded writes this value: the id of the album last played from this screen.
        String lastPlayFrom = ConfigStore.getString("appconfig", "key_pre_play_list_from", "");
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
        // The id is turned into text for the compare. An album with id 1024 matches only the
        // stored text "1024", and a match means the tap toggles the current playback.
        if (lastPlayFrom.equals(albumInfo.getId() + "")) {
            // Both PLAYING and BUFFERING count as active and lead to pause. Any other status
            // resumes through the play controller.
            if (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING || ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.BUFFERING) {
                ServiceLocator.getPlayController().pause();
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PAUSE");
            } else {
                AudioPlayController.getInstance().continuePlayByType(1);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "PLAY");
            }
        } else {
            // A different album plays only if the login/VIP check passes. The presenter then
            // fetches its songs and answers in onPlayListLoaded.
            if (checkLoginAndShowDialog(true, R.string.dialog_vip_open_listen_quality_tips, true, "vipcontent_fiveonealbum_play")) {
                presenter.playAlbum(albumInfo, sourceType.generatePath());
            }
        }
    }

    private void loadData(boolean isRefresh) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[440] >> 5) & 1) > 0) {
                if (SwordProxy.proxyOneArg(isRefresh, this, 3526).isSupported) {
                    return;
                }
            }
        }
        // A refresh empties the adapter before the request, so the response that setData appends
        // starts a new list. Load-more keeps the existing rows.
        if (isRefresh) {
            pageIndex = 0;
            adapter.clearData();
        } else {
            pageIndex++;
        }
        presenter.loadAlbums();
    }

    @Override
    public void onFirstShow(Bundle bundle) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[444] >> 3) & 1) > 0) {
                if (SwordProxy.proxyOneArg(bundle, this, 3556).isSupported) {
                    return;
                }
            }
        }
        super.onFirstShow(bundle);
        View root = getRootView();
        if (root != null) {
            //加载状态
            stateRetryListener = () -> retryLoad();
            stateView = new LoadStateView(root, true, stateRetryListener);
        }

        // The presenter gets this view here, and its callbacks arrive through the FiveOneAlbumView
        // methods below.
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[442] >> 2) & 1) > 0) {
                if (SwordProxy.proxyOneArg(null, this, 3539).isSupported) {
                    return;
                }
            }
        }
        super.onDestroyView();
        // Detaching the view stops the presenter from calling back into this destroyed screen.
        if (presenter != null) {
            presenter.clearView();
        }
        if (stateRetryListener != null) {
            stateRetryListener = null;
        }
        // The play control card's listeners are removed before the reference is dropped.
        if (playControlBar != null) {
            playControlBar.unregisterListeners();
            playControlBar = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }
        if (adapter != null) {
            // release unregisters the adapter's player state listener. Setting adapter to null
            // afterwards makes onAlbumsLoaded return early, and makes onLoadError skip the
            // empty-list check, for replies that arrive late.
            adapter.release();
            adapter.setOnItemClickListener(null);
            albumClickListener = null;
            adapter.setItemPlayClickListener(null);
            playClickListener = null;
            adapter = null;
        }
        InputMethodLeakFixer.fixInputMethodLeak(getContext());
    }

    @Override
    public FiveOneAlbumPresenter createPresenter() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[431] >> 5) & 1) > 0) {
                SwordProxyResult ret = SwordProxy.proxyOneArg(null, this, 3454);
                if (ret.isSupported) {
                    return (FiveOneAlbumPresenter) ret.result;
                }
            }
        }
        return new FiveOneAlbumPresenter();
    }

    @Override
    public void showLoading() {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[446] >> 3) & 1) > 0) {
                if (SwordProxy.proxyOneArg(null, this, 3572).isSupported) {
                    return;
                }
            }
        }
        if (stateView != null) {
            stateView.showLoading();
        }
    }

    /**
     * 设置布局管理器
     */
    @NonNull
    @Override
    public GridLayoutManager createLayoutManager(boolean isVertical) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[437] >> 4) & 1) > 0) {
                SwordProxyResult ret = SwordProxy.proxyOneArg(isVertical, this, 3501);
                if (ret.isSupported) {
                    return (GridLayoutManager) ret.result;
                }
            }
        }
        // The grid manager comes from the shared factory, with its direction given by isVertical.
        return GridLayoutFactory.create(getActivity(), isVertical);
    }

    /**
     * 提供列间、行间分割线，不需要请返回 null
     */
    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean isVertical) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[438] >> 2) & 1) > 0) {
                SwordProxyResult ret = SwordProxy.proxyOneArg(isVertical, this, 3507);
                if (ret.isSupported) {
                    return (RecyclerView.ItemDecoration) ret.result;
                }
            }
        }
        // Vertical lists use the x20 and y16 dimensions as gaps, and horizontal lists use x18 and
        // y13.
        if (isVertical) {
            return new SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(R.dimen.x20),
                    (int) KwApp.getInstance2().getResources().getDimension(R.dimen.y16), isVertical);
        } else {
            return new SpaceItemDecoration((int) KwApp.getInstance2().getResources().getDimension(R.dimen.x18),
                    (int) KwApp.getInstance2().getResources().getDimension(R.dimen.y13), isVertical);
        }
    }

    @Override
    public void showErrorMessage(int errorType) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[452] >> 4) & 1) > 0) {
                if (SwordProxy.proxyOneArg(errorType, this, 3621).isSupported) {
                    return;
                }
            }
        }
        // Error type 3 shows the empty-data message, 2 shows no network, and any other value shows
        // a server error.
        if (errorType == 3) {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.data_empty));
        } else if (errorType == 2) {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.network_no_available));
        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.server_error));
        }
    }

    @Override
    public void onLoadError(int errorType) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[446] >> 7) & 1) > 0) {
                if (SwordProxy.proxyOneArg(errorType, this, 3576).isSupported) {
                    return;
                }
            }
        }
        // Before the first show there is no state view, and the error is ignored.
        if (stateView == null) {
            return;
        }
        stateView.hideState();
        // With no rows, a full-page state replaces the list, using the same type mapping as
        // showErrorMessage. When rows exist they stay visible, and the error goes to
        // showErrorToast.
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (errorType == 3) {
                stateView.showEmpty();
            } else if (errorType == 2) {
                stateView.showNetworkError();
            } else {
                stateView.showServerError();
            }
        } else
            showErrorToast(errorType);
        // Both indicators are finished as failed, so neither spinner stays running after a failed
        // refresh or a failed load-more.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onAlbumsLoaded(KwList<AlbumInfo> list) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[449] >> 0) & 1) > 0) {
                if (SwordProxy.proxyOneArg(list, this, 3593).isSupported) {
                    return;
                }
            }
        }
        if (adapter == null) {
            return;
        }
        // The load-state view is hidden before the rows are added.
        stateView.hideState();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // The page is appended to whatever the adapter holds, which is empty after a refresh.
        adapter.setData(list);
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    public void onPlayListLoaded(KwList<Music> list, AlbumInfo albumInfo) {
        byte[] bytes = SwordSwitches.switches1;
        if (bytes != null) {
            if (((bytes[449] >> 6) & 1) > 0) {
                if (SwordProxy.proxyMoreArgs(new Object[]{list, albumInfo}, this, 3599).isSupported) {
                    return;
                }
            }
        }
        // The whole queue is replaced and playback starts at the first song.
        AudioPlayController.getInstance().replaceAndPlay(list.getList(), 0);
        // Stores the album id that onPlayClick compares against, so the next tap on this album
        // pauses or resumes it instead of loading it again.
        ConfigStore.setString("appconfig", "key_pre_play_list_from", "" + albumInfo.getId(), true);
        List<Music> musicList = list.getList();
        // The PLAY event is logged only when the list has a first song with a non-empty name, and
        // the path ends with that song's name.
        if (musicList != null && list.getList().size() > 0) {
            Music music = musicList.get(0);
            if (music != null && !TextUtils.isEmpty(music.name)) {
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(music.name);
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(), "PLAY");
            }
        }
    }
}
