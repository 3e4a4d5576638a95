package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Billboards in a grid (music library tab: at most rows full rows of spanCount cells; ranking
 * page: all of them, with the ranking item in front): cover, name and a play button; the
 * billboard being played shows the pause icon.
 */
public class BillBoardAdapter extends BaseListAdapter {
    private final List<BaseQukuItemList> billboards = new ArrayList<>();
    private final int rows;
    private int spanCount = 1;
    private int playingIndex = -1;
    private OnPlayClickListener playClickListener;

    public BillBoardAdapter(Fragment fragment, int rows) {
        super(fragment);
        this.rows = rows;
    }

    /** All items, no row limit (the ranking page). */
    public BillBoardAdapter(Fragment fragment) {
        this(fragment, 0);
    }

    public void setData(List<? extends BaseQukuItemList> list) {
        billboards.clear();
        if (list != null) {
            billboards.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        notifyDataSetChanged();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    @Override
    public BillboardInfo getItem(int position) {
        Object item = position >= 0 && position < billboards.size() ? billboards.get(position) : null;
        // The ranking item in front is no billboard: it opens and plays nothing.
        return item instanceof BillboardInfo ? (BillboardInfo) item : null;
    }

    @Override
    public int getItemCount() {
        return rows > 0 ? Math.min(billboards.size(), rows * spanCount) : billboards.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quku_grid, parent, false);
        return new SongSheetAdapter.GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongSheetAdapter.GridViewHolder grid = (SongSheetAdapter.GridViewHolder) holder;
        BaseQukuItemList item = billboards.get(position);
        grid.bind(item.getName(), item.getSummary(), position == playingIndex);
        grid.playView.setOnClickListener(v -> {
            if (playClickListener != null) {
                playClickListener.onPlayClick(BillBoardAdapter.this, v, position);
            }
        });
    }

    public interface OnPlayClickListener {
        void onPlayClick(BillBoardAdapter adapter, View view, int position);
    }
}
