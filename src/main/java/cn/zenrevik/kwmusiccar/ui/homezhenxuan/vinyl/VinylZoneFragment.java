package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.open.VinylAlbumListListener;
import cn.zenrevik.statistics.SourceType;
import vinyl.VinylAlbumRepository;

/**
 * The vinyl zone page, opened by the selected tab's vinyl entry and "more": the zone's vinyl
 * albums (VinylAlbumRepository, the list the tab shows) in a grid under the dark title bar of the
 * selected tab's pages. A tap on an album opens its page (VinylMusicFragment).
 */
public class VinylZoneFragment extends DialogBaseFragment implements LoadStateView.RetryListener {
    private VinylAlbumAdapter adapter;
    private LoadStateView stateView;

    public VinylZoneFragment() {
        setTopLayoutRes(R.layout.fragment_title_deep);
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.deep_background), getRootView());
        ((TextView) view.findViewById(R.id.text_title_deep)).setText(R.string.home_vinyl_music_title);
        view.findViewById(R.id.iv_search_deep).setVisibility(View.GONE);
        // The grid of the collection's vinyl tab (VinylSongListFragment): 3 columns in landscape.
        RecyclerView list = view.findViewById(R.id.recycle);
        list.setLayoutManager(new GridLayoutManager(getContext(), ScreenUtils.isLandscape() ? 3 : 6));
        adapter = new VinylAlbumAdapter(this, false, ScreenUtils.isLandscape());
        adapter.setOnItemClickListener(this::onAlbumClick);
        list.setAdapter(adapter);
        stateView = new LoadStateView(view, this);
        onRetry();
    }

    @Override
    public void onRetry() {
        stateView.showLoading();
        VinylAlbumRepository.fetchAlbums(new VinylAlbumListListener() {
            @Override
            public void onVinylAlbumList(QukuRequestState state, String message, List<VinylAlbumInfo> albums) {
                showAlbums(state, albums);
            }

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadError(int errorCode) {
                showAlbums(QukuRequestState.FAILURE, null);
            }
        });
    }

    /**
     * Shows the albums, or the empty state for an empty list, the network state when there is no
     * network and the server state for any other failure.
     */
    private void showAlbums(QukuRequestState state, List<VinylAlbumInfo> albums) {
        if (adapter == null || state == QukuRequestState.LOADING) {
            return;
        }
        if (state == QukuRequestState.SUCCESS && albums != null && !albums.isEmpty()) {
            stateView.hideState();
            adapter.setAlbumList(albums);
        } else {
            stateView.showError(state == QukuRequestState.SUCCESS ? 3 : state == QukuRequestState.NET_UNAVAILABLE ? 2 : 4);
        }
    }

    private void onAlbumClick(BaseListAdapter list, int position) {
        VinylAlbumInfo album = (VinylAlbumInfo) list.getItem(position);
        String name = SourceType.makeNoEmptyStr(album.getName());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(name);
        NavControllerUtils.navigateToDirectionIfDestination(NavHostFragment.findNavController(this),
                NavDirectionsFactory.pageAction(R.id.action_vinylFragment_to_vinylMusicFragment, "albumInfo", album, name, sourceType),
                R.id.vinylFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }
}
