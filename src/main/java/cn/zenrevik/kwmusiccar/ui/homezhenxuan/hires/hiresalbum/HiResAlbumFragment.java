/*
 * Screen that shows the modules of one HiResZone, passed in arguments under
 * "key_page_hi_res_zone", as a grid with a small play control card. onCreate reads the zone and
 * the nav controller. onViewCreated builds the adapter and its listeners and feeds it the modules,
 * onFirstShow attaches this view to the presenter, and onDestroyView releases all of it. Tapping
 * an item of type "13" opens an album page and type "8" opens a song list page. Tapping play
 * either toggles the list last started from here or asks the presenter to play that album or song
 * list. The presenter answers through playMusicList or showError.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.GridLayoutFactory;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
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
import app.core.ServiceLocator;
import statistics.StatisticsHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

public class HiResAlbumFragment extends BaseMvpFragment<HiResAlbumView, HiResAlbumPresenter>
        implements HiResAlbumView {
    private static final String TAG = HiResAlbumFragment.class.getSimpleName();
    private LoadStateView.RetryListener moduleListener;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private NavController navController;
    private PlayControlCard smallPlayControl;
    private View smallPlayControlView;
    private RefreshListener refreshHelper;
    private HiResAlbumAdapter adapter;
    /**
     * Stays null when the arguments lack the zone key. The title and the grid then stay empty.
     */
    private HiResZone hiResZone;

    /**
     * Set when the fragment is built, cleared in onDestroyView and created again in onViewCreated
     * when a new view is made.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = (adapter, position) -> openItem(adapter, position);

    /**
     * Only types "13" and "8" navigate, and any other type is ignored. Both build a source path
     * from the page's source type with the item name appended, and pass it to the next page.
     */
    private void openItem(BaseListAdapter listAdapter, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[463] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{listAdapter, Integer.valueOf(position)}, this, 3712).isSupported) {
            return;
        }

        HiResZone.HiResModule item  = (HiResZone.HiResModule) listAdapter.getItem(position);
        String itemType = item.getType();
        SourceType sourceType;
        // The item type must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (itemType) {

            case "13":
                AlbumInfo info = new AlbumInfo();
                info.setName(item.getName());
                info.setPic(item.getPic());
                info.setId(String.valueOf(item.getId()));

                sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                // With a null name nothing opens and only a warning is logged. The OPEN_PAGE event
                // is still reported, with a path that holds only the page's root.
                if (item.getName() != null) {
                    sourceType.appendChild(item.getName());

                    Bundle bundle = BaseFragment.buildArguments(item.getName(), sourceType);
                    bundle.putBoolean("key_always_deep", true);
                    bundle.putSerializable("key_songlist_info", info);
                    NavControllerUtils.navigateToIdWithArgs(
                            navController, R.id.action_hiResAlbumFragment_to_albumMusicFragment, bundle, R.id.hiResAlbumFragment);
                } else {
                    LogManager.warn(TAG, String.format(" onItemClick item:%s ", item));
                }
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "OPEN_PAGE");
                break;
            case "8":
                SongListInfo songListInfo = new SongListInfo();
                songListInfo.setName(item.getName());
                songListInfo.setImageUrl(item.getPic());
                songListInfo.setId(String.valueOf(item.getId()));

                sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                // Same flow as the album case, except that it builds a SongListInfo with an image
                // URL and targets the song list detail page.
                if (item.getName() != null) {
                    sourceType.appendChild(item.getName());

                    Bundle bundle = BaseFragment.buildArguments(item.getName(), sourceType);
                    bundle.putBoolean("key_always_deep", true);
                    bundle.putSerializable("key_songlist_info", songListInfo);
                    NavControllerUtils.navigateToIdWithArgs(
                            navController, R.id.action_hiResAlbumFragment_to_songListDetailFragment, bundle, R.id.hiResAlbumFragment);
                } else {
                    LogManager.warn(TAG, String.format(" onItemClick item:%s ", item));
                }
                ServiceLogReporter.logCustomEvent(sourceType.generatePath(true), "OPEN_PAGE");
                break;
            default:
                break;
        }
    }


    private HiResAlbumAdapter.OnPlayClickListener playClickListener;

    /**
     * Example: the stored list id is "123", the item id is 123 and the player is PLAYING, so
     * playback pauses and PAUSE is logged. If the player is paused instead, playback resumes and
     * PLAY is logged. If the stored id is "456", a type "8" item makes the presenter fetch and
     * play song list 123.
     */
    private void onPlayClick(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[461] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(position, this, 3690).isSupported) {
            return;
        }

        HiResZone.HiResModule item = adapter.getItem(position);
        // Items that are neither song lists nor albums have nothing to play.
        if (!"8".equals(item.getType()) && !"13".equals(item.getType())) {
            return;
        }
        SourceType sType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        if (item.getName() != null) {
            sType.appendChild(item.getName());
        }
        // Written by playMusicList with the id of the list that was last started here.
        String preplayListId = ConfigStore.getString("appconfig", "key_pre_play_list_from", "");
        // The id is turned into a string so it can be compared with the stored string value.
        if (preplayListId.equals(item.getId() + "")) {
            // BUFFERING counts as playing, so a tap while a track is loading also pauses.
            if (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING || ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.BUFFERING) {
                ServiceLocator.getPlayController().pause();
                ServiceLogReporter.logCustomEvent(sType.generatePath(true), "PAUSE");
            } else {
                AudioPlayController.getInstance().continuePlayByType(1);
                ServiceLogReporter.logCustomEvent(sType.generatePath(true), "PLAY");
            }
        } else {
            if ("8".equals(item.getType())) {
                presenter.playSongList(item.getId(), 0, sType);
            } else if ("13".equals(item.getType())) {
                presenter.playAlbum(item.getId(), 0, sType);
            }
        }
    }


    /**
     * The content layout is chosen once, when the fragment is constructed, from the screen
     * orientation at that moment. A later rotation does not change it unless the fragment is
     * created again.
     */
    public HiResAlbumFragment() {
        setTopLayoutRes(R.layout.fragment_title_deep);
        if (ScreenUtils.isLandscape()) {
            setContentLayoutRes(R.layout.fragment_five_one_album_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_five_one_album);
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration(boolean vertical) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[455] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(vertical, this, 3644);
            if (result.isSupported) {
                return (RecyclerView.ItemDecoration) result.result;
            }
        }
        // The decoration comes entirely from ItemDecorationHelper for the given orientation.
        return ItemDecorationHelper.createDecoration(vertical);

    }

    @NonNull
    @Override
    public GridLayoutManager createLayoutManager(boolean vertical) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[454] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(vertical, this, 3638);
            if (result.isSupported) {
                return (GridLayoutManager) result.result;
            }
        }
        // GridLayoutFactory builds the grid from the host activity and the orientation.
        return GridLayoutFactory.create(getActivity(), vertical);
    }

    @Override
    public HiResAlbumPresenter createPresenter() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[452] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3617);
            if (result.isSupported) {
                return (HiResAlbumPresenter) result.result;
            }
        }
        HiResAlbumPresenter hiResAlbumViewModel = new HiResAlbumPresenter();
        return hiResAlbumViewModel;
    }

    @Override
    public void playMusicList(List<Music> musicList, long categoryId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[459] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{musicList, Long.valueOf(categoryId)}, this, 3674).isSupported) {
            return;
        }
        // Replaces the play queue with the fetched list and starts at index 0.
        AudioPlayController.getInstance().replaceAndPlay(musicList, 0);
        // Stores the category id as a string, so a later play tap on the same module toggles
        // playback instead of loading the list again.
        ConfigStore.setString("appconfig", "key_pre_play_list_from", categoryId + "", true);
    }

    @Override
    public void showError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[460] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(errorCode, this, 3682).isSupported) {
            return;
        }
        // Error code 3 shows data_empty and code 2 shows network_no_available. Any other code,
        // including 0 or a negative value, shows server_error.
        if (errorCode == 3) {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.data_empty));
        } else if (errorCode == 2) {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.network_no_available));
        } else {
            ToastUtils.show(KwApp.getInstance2().getString(R.string.server_error));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[450] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(savedInstanceState, this, 3608).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The controller is looked up here because openItem needs it for every navigation.
        navController = NavHostFragment.findNavController(this);
        if (getArguments() != null && getArguments().containsKey("key_page_hi_res_zone")) {
            hiResZone = (HiResZone) getArguments().getSerializable("key_page_hi_res_zone");
        }
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[456] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 3649).isSupported) {
            return;
        }
        // The base class tears down first. The steps below then drop the references this fragment
        // created in onViewCreated.
        super.onDestroyView();

        if (presenter != null) {
            presenter.onDestroy();
        }
        if (moduleListener != null) {
            moduleListener = null;
        }

        if (smallPlayControl != null) {
            // The card is unregistered before its reference is dropped, so it stops receiving
            // callbacks for a view that no longer exists.
            smallPlayControl.unregisterListeners();
            smallPlayControl = null;
        }

        if (refreshHelper != null) {
            refreshHelper = null;
        }

        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout = null;
        }

        if (adapter != null) {
            // This pairs with the registration done by the adapter's constructor in onViewCreated.
            // Skipping it would leave the player state manager calling into the adapter of a
            // destroyed view.
            adapter.unregisterPlayerState();
            adapter.setOnItemClickListener(null);
            // Cleared here, so onViewCreated must create it again for a recreated view.
            itemClickListener = null;
            adapter.setOnPlayClickListener(null);
            playClickListener = null;
            adapter = null;
        }
        // Runs last, after every view reference has been released.
        InputMethodLeakFixer.fixInputMethodLeak(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[452] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 3619).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        // The background colour comes from the current skin and is applied to the root view.
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());

        TextView titleTextView = view.findViewById(R.id.text_title_deep);
        if(hiResZone != null) {
            titleTextView.setText(hiResZone.getTitle());
        }
        LinearLayout layoutSearch = view.findViewById(R.id.iv_search_deep);
        layoutSearch.setVisibility(View.GONE);

        smallPlayControlView = view.findViewById(R.id.layout_small_playcontrol);

        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);

        recyclerView = super.initRecyclerView(view, R.id.recycle_view);
        // A new adapter is made for each view. Its constructor registers a player state listener,
        // which onDestroyView removes.
        adapter = new HiResAlbumAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[421] >> 6 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 3375).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                StatisticsHelper.INSTANCE.reportScrollState(2, "FIVEONE_LIST", newState);
                // The small play card is hidden while the list moves and shown again when
                // scrolling stops.
                if (smallPlayControlView != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        smallPlayControlView.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayControlView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // the listener is cleared in onDestroyView, so a recreated view needs a new one
        if (itemClickListener == null) {
            itemClickListener = (listAdapter, position) -> openItem(listAdapter, position);
        }
        adapter.setOnItemClickListener(itemClickListener);
        // Set while the new adapter is still empty, so every view holder created later for the
        // modules receives this listener.
        playClickListener = position -> onPlayClick(position);
        adapter.setOnPlayClickListener(playClickListener);
        // The card is built on the new view. onDestroyView unregisters it and drops the reference.
        smallPlayControl = new PlayControlCard(view, true);
        smallPlayControl.setSourceType(getPageSourceType());

        if(hiResZone != null) {
            // Rows appear only once a zone arrived in the arguments. A null module list would
            // throw inside setData.
            adapter.setData(hiResZone.getModules());
        }
    }

    @Override
    public void onFirstShow(@Nullable Bundle state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[458] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(state, this, 3667).isSupported) {
            return;
        }
        super.onFirstShow(state);
        // The presenter is attached on first show, not in onViewCreated.
        presenter.attachView(this);
    }

    @Override
    public void onStateChanged(int status) {
    }

    @Override
    public void onBackPressed() {
    }
}
