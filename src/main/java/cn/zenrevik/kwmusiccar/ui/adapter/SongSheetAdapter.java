/*
 * Shows song sheets in a grid of inflated cells, each with name, cover and a play icon that
 * becomes a pause icon at playingIndex, and can append one loading cell after the last sheet.
 * getItemCount adds that cell while loadingMore is set, getItemViewType gives the loading type to
 * any position past the sheets, and onCreateViewHolder and onBindViewHolder branch on that type.
 * Callers add and remove the cell with showLoadMore and clearLoadingState. Taps on a cell's play
 * icon go to the listener given to setOnPlayClickListener.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.image.ImageLoader;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.uilib.LoadingView;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Song sheets in a grid (music library tab, song sheet page): cover, name and a play button; the
 * sheet being played shows the pause icon. A page that loads more shows a loading cell across the
 * whole row at the end while the next page comes.
 */
public class SongSheetAdapter extends BaseListAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private final List<BaseQukuItemList> sheets = new ArrayList<>();
    private OnPlayClickListener playClickListener;
    /**
     * -1 matches no position, so no cell shows the pause icon until setPlayingIndex is called.
     */
    private int playingIndex = -1;
    private int spanCount = 1;
    /**
     * While true, the list has one more position than sheets, at index sheets.size().
     */
    private boolean loadingMore;

    public SongSheetAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<? extends BaseQukuItemList> list) {
        sheets.clear();
        if (list != null) {
            sheets.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
        // A full refresh is used because both the old and the new playing cell need rebinding.
        notifyDataSetChanged();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    /**
     * Adds the loading cell at the end.
     */
    public void showLoadMore() {
        // The guard stops a second call from reporting a second insertion, which would leave the
        // count reported to the RecyclerView one above getItemCount.
        if (!loadingMore) {
            loadingMore = true;
            // With 10 sheets, the loading cell is inserted at position 10 and becomes the last
            // position.
            notifyItemInserted(sheets.size());
        }
    }

    /**
     * Removes the loading cell.
     */
    public void clearLoadingState() {
        // setData does not clear loadingMore, so after new data the loading cell still follows the
        // new sheets until this is called.
        if (loadingMore) {
            loadingMore = false;
            // It is removed at the same index it was inserted at, which holds only if sheets did
            // not change in between.
            notifyItemRemoved(sheets.size());
        }
    }

    /**
     * The loading cell takes the whole row.
     */
    public boolean isFullSpanItem(int position) {
        // Layout code can use this to give the loading cell the full width of a row.
        return getItemViewType(position) == TYPE_LOADING;
    }

    @Override
    public BaseQukuItemList getItem(int position) {
        // The loading position and any out-of-range position give null.
        return position >= 0 && position < sheets.size() ? sheets.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return sheets.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= sheets.size() ? TYPE_LOADING : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new BaseViewHolder(new LoadingView(parent.getContext()));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quku_grid, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The loading cell has nothing to bind, so the base binding is skipped for it as well.
        if (!(holder instanceof GridViewHolder)) {
            return;
        }
        super.onBindViewHolder(holder, position);
        GridViewHolder grid = (GridViewHolder) holder;
        BaseQukuItemList item = sheets.get(position);
        // The song lists keep their cover in summary; the library's categories keep it in pic.
        grid.bind(item.getName(), item instanceof CategoryListInfo ? item.getPic() : item.getSummary(),
                position == playingIndex);
        // The click listener is set again on each bind and captures the bound position, so a
        // reused cell reports the position of the sheet it now shows.
        grid.playView.setOnClickListener(v -> {
            if (playClickListener != null) {
                playClickListener.onPlayClick(SongSheetAdapter.this, v, position);
            }
        });
    }

    public interface OnPlayClickListener {
        void onPlayClick(SongSheetAdapter adapter, View view, int position);
    }

    /**
     * One grid cell of the library lists: cover, name, play or pause icon.
     */
    static class GridViewHolder extends BaseViewHolder {
        final ImageView coverView;
        final TextView nameView;
        final ImageView playView;

        GridViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.iv_item_cover);
            nameView = view.findViewById(R.id.tv_item_name);
            playView = view.findViewById(R.id.iv_play);
        }

        void bind(String name, String imageUrl, boolean playing) {
            nameView.setText(name);
            // The name colour follows the skin's deep mode and is set on every bind, so a cell
            // picks up a mode change when it is rebound.
            nameView.setTextColor(SkinManager.getInstance().getColor(
                    SkinManager.getInstance().isDeepMode() ? R.color.deep_text : R.color.shallow_text));
            // The same loading picture serves as the placeholder while the cover loads and as the
            // image when loading fails.
            ImageLoader.managerForView(coverView).load(imageUrl)
                    .apply(ImageLoader.defaultOptions().setPlaceholderId(R.drawable.lyric_cover_loading)
                            .setErrorId(R.drawable.lyric_cover_loading))
                    .into(coverView);
            playView.setImageResource(playing ? R.mipmap.pause_icon : R.mipmap.play_icon);
        }
    }
}
