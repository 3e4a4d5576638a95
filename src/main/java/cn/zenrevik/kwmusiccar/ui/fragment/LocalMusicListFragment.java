/*
 * Lists the local music folders known to LocalMusicScanner, one per row, and opens the chosen
 * folder's songs. loadLocalLists copies the scanner's path lists, keeps those with a non-empty
 * image field, hands them to LocalListAdapter, and shows the empty state when none remain. It runs
 * when the view is created, on resume, on retry and from most MusicListLoadListener callbacks.
 * Those callbacks reach this fragment for MUSIC_LIST events only between onViewCreated and
 * onDestroyView. A tap opens either the local disk screen or the list screen, depending on the
 * list's type and title.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.MusicListLoadListener;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;
import decoration.DividerDecoration;
import app.message.MessageManager;
import event.EventType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the scanned path (folder) lists. The list is rebuilt on resume, on retry and on
 * every list event received.
 */
public class LocalMusicListFragment extends DialogBaseFragment implements MusicListLoadListener, LoadStateView.RetryListener {
    private LoadStateView stateView;
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated; loadLocalLists and onSkinChanged use it without a null check, so
     * they must run after that point.
     */
    private LocalListAdapter adapter = null;

    public LocalMusicListFragment() {
        setContentLayoutRes(R.layout.layout_content_local);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[285] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{view, savedInstanceState}, this, 2282).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events rebuild the rows only while the
        // view exists.
        MessageManager.getInstance().register(EventType.MUSIC_LIST, this);
        recyclerView = view.findViewById(R.id.rv_content);
        stateView = new LoadStateView(view, this);
        // A one-column grid with an x1 divider between rows gives a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LocalListAdapter(getContext());
        DividerDecoration decoration = new DividerDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[282] >> 0 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{recyclerView, newState}, this, 2257).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(newState);
                }
            }
        });

        loadLocalLists();

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, int position) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[282] >> 5 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{adapter, position}, this, 2262).isSupported) {
                    return;
                }
                MusicList musicList = ((LocalListAdapter) adapter).getItem(position);
                pageName = SourceType.makeNoEmptyStr(musicList.getTitle());
                SourceType type = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(pageName);
                // A LIST_LOCAL_DISK list opens the local disk screen, with its image field as the
                // argument. The one titled 本地音乐 is the exception and opens the list screen like
                // every other type.
                if (musicList.getType() == ListType.LIST_LOCAL_DISK && !musicList.getTitle().equals("本地音乐")) {
                    LocalFragmentDirections.ToLocalDiskDirections toLocalDiskDirections = LocalFragmentDirections.toLocalDisk(
                            18, musicList.getImage(), pageName, pageName, type);
                    NavControllerUtils.navigateWithFragment(LocalMusicListFragment.this, toLocalDiskDirections);
                } else {
                    // The receiver indexes the scanner's unfiltered path lists, not this filtered one.
                    int index = LocalMusicScanner.getInstance().getPathLists().indexOf(musicList);
                    // If the tapped list is no longer among the scanner's path lists, indexOf
                    // returns -1, and that index is passed on as is.
                    LocalFragmentDirections.ToListDirections toListDirections = LocalFragmentDirections.toList(
                            18, index, pageName, pageName, type);
                    NavControllerUtils.navigateWithFragment(LocalMusicListFragment.this, toListDirections);
                }
            }
        });

        //设置皮肤
        onSkinChanged(SkinManager.getInstance().isNightMode());
    }

    @Override
    public void onFragmentResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[288] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2308).isSupported) {
            return;
        }
        super.onFragmentResume();
        // Rebuilding on resume picks up any change in the scanner's path lists since this screen
        // was last shown.
        loadLocalLists();
    }

    @Override
    public void onDestroyView() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[288] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2311).isSupported) {
            return;
        }
        super.onDestroyView();
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, this);
    }

    private void loadLocalLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[287] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2297).isSupported) {
            return;
        }
        // The adapter receives a new ArrayList each time, not the scanner's own list.
        List<MusicList> localList = new ArrayList<>();
        // The list of songs without a folder (path "") is dropped. If no list is left, the empty
        // state is shown.
        List<? extends MusicList> pathlists = LocalMusicScanner.getInstance().getPathLists();
        for (MusicList list : pathlists) {
            // For example, if the scanner holds three path lists and one of them has no image, two
            // rows are shown.
            if (StringUtils2.isNotEmpty(list.getImage())) {
                localList.add(list);
            }
        }
        adapter.updateData(localList);
        if (localList.size() <= 0) {
            stateView.showEmpty();
        } else {
            stateView.hideState();
        }
    }

    @Override
    public void onUrl(String name) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[291] >> 5 & 1) > 0
                && SwordProxy.proxyOneArg(name, this, 2334).isSupported) {
            return;
        }
        // These callbacks ignore their arguments and rebuild the rows from the scanner's current
        // state.
        loadLocalLists();
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onPairLoaded(String name, String quality) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{name, quality}, this, 2324).isSupported) {
            return;
        }
        loadLocalLists();
    }

    @Override
    public void onListLoaded(String name, List<Music> removedMusics, List<Music> insertedMusics) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 7 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{name, removedMusics, insertedMusics}, this, 2328).isSupported) {
            return;
        }
        // Only an event with neither removed nor inserted songs rebuilds the rows; an event that
        // carries song changes leaves them as they are.
        if (removedMusics == null && insertedMusics == null)
            loadLocalLists();
    }

    @Override
    public void onTitle(String name) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[289] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(name, this, 2317).isSupported) {
            return;
        }
        loadLocalLists();
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onLoadError(String message) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[290] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(message, this, 2321).isSupported) {
            return;
        }
        loadLocalLists();
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onSkinChanged(boolean deepTheme) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[292] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(deepTheme, this, 2339).isSupported) {
            return;
        }
        super.onSkinChanged(deepTheme);
        // Rebinding the rows applies the new skin. This needs the adapter, which is why
        // onViewCreated applies the skin only after creating it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRetry() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[293] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 2346).isSupported) {
            return;
        }
        // loadLocalLists runs synchronously here, so the loading view lasts only until it shows
        // the empty state or hides the state view.
        stateView.showLoading();
        loadLocalLists();
    }
}
