package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.image.CircleCropTransformation;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.LoadStateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.base.DialogBaseFragment;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.statistics.SourceType;

/**
 * The radio zone page, opened by the radio tab's "more": every station of the zone the tab shows,
 * in a grid under the title bar. A tap on a station or on its play button plays it as the tab's
 * own tap does (HomeRadioFragment.playStation).
 */
public class RadioMusicFragment extends DialogBaseFragment implements LoadStateView.RetryListener {
    /** The tab shows the zone's first stations; this page asks for all of them in one page. */
    private static final int PAGE_SIZE = 100;

    private TabAdapter<RadioInfo> adapter;
    private LoadStateView stateView;

    public RadioMusicFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.local_only_recycleview);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_title)).setText(getPageName());
        // The grid and cells of the tab's landscape and portrait sections.
        RecyclerView list = view.findViewById(R.id.recycle);
        list.setLayoutManager(new GridLayoutManager(getContext(), ScreenUtils.isLandscape() ? 4 : 2));
        adapter = new TabAdapter<RadioInfo>()
                .setItemLayout(ScreenUtils.isLandscape() ? R.layout.item_tab_entity_radio_vertical : R.layout.item_tab_entity_radio)
                .setImageTransform(new CircleCropTransformation(KwApp.getInstance()))
                .setPadding(2)
                .setMarginRes(4);
        adapter.setOnItemClickListener(this::onStationClick);
        adapter.setPlayClickListener(this::onStationClick);
        list.setAdapter(adapter);
        stateView = new LoadStateView(view, this);
        onRetry();
    }

    @Override
    public void onRetry() {
        stateView.showLoading();
        KwApiV2.fetchRadios(0, PAGE_SIZE, this::onStationsLoaded);
    }

    /**
     * Shows the stations, or the state for an empty list or a failed request (the tab's states: 2
     * no network, 3 empty, else the server failed).
     */
    private void onStationsLoaded(ApiResult<List<RadioInfo>> result) {
        if (adapter == null) {
            return;
        }
        if (result.isOk() && result.getData() != null && !result.getData().isEmpty()) {
            stateView.hideState();
            adapter.setData(result.getData());
        } else {
            stateView.showError(result.isOk() ? 3 : HomeRadioPresenter.stateOf(result.getCode()));
        }
    }

    private void onStationClick(BaseListAdapter list, int position) {
        RadioInfo info = adapter.getItem(position);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                .appendChild(SourceType.makeNoEmptyStr(info.getName()));
        HomeRadioFragment.playStation(info, sourceType.generatePath(true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }
}
