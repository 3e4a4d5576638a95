/*
 * Feeds a RecyclerView a grid of artist categories or artists, held together as plain objects.
 * Each bind picks the name and image by the item's runtime type, and a positive column count caps
 * how many cells the grid shows.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Artist categories (music library tab) or artists (artist list page) in a grid: picture and
 * name. A column count limits the tab to one row.
 */
public class ArtistAdapter extends BaseListAdapter {
    /**
     * Holds both kinds of item; updateData copies them in, so the caller's list can change
     * afterwards without affecting the grid.
     */
    private final List<Object> items = new ArrayList<>();
    private int columnCount;

    public ArtistAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void updateData(List<?> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // With columnCount 4 and 10 items only 4 cells show; with 2 items, 2; a count of 0 or less
        // shows every item.
        return columnCount > 0 ? Math.min(columnCount, items.size()) : items.size();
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
        // Categories bind their picture, other library items bind their summary in that argument,
        // and neither gets the playing mark.
        Object item = items.get(position);
        if (item instanceof ArtistCategoryInfo) {
            grid.bind(((ArtistCategoryInfo) item).getName(), ((ArtistCategoryInfo) item).getPic(), false);
        } else if (item instanceof BaseQukuItem) {
            grid.bind(((BaseQukuItem) item).getName(), ((BaseQukuItem) item).getSummary(), false);
        }
        // Artist cells never show the play button.
        grid.playView.setVisibility(View.GONE);
    }
}
