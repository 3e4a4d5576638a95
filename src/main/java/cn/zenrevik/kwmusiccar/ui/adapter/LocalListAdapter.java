/*
 * Feeds a RecyclerView a grid of scanned local music lists, reusing the song sheet grid cell with
 * its play button hidden. updateData copies the lists in and redraws, and each cell binds the
 * list's title and cover.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned local lists (local lists page): cover and title of each list.
 */
public class LocalListAdapter extends BaseListAdapter {
    private final Context context;
    private final List<MusicList> lists = new ArrayList<>();

    /**
     * This context inflates the cells; when it is null, the parent's context is used instead.
     */
    public LocalListAdapter(Context context) {
        this.context = context;
    }

    public void updateData(List<MusicList> data) {
        lists.clear();
        if (data != null) {
            lists.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public MusicList getItem(int position) {
        // Null for any position outside the list.
        return position >= 0 && position < lists.size() ? lists.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context != null ? context : parent.getContext())
                .inflate(R.layout.item_quku_grid, parent, false);
        return new SongSheetAdapter.GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongSheetAdapter.GridViewHolder grid = (SongSheetAdapter.GridViewHolder) holder;
        MusicList list = lists.get(position);
        grid.bind(list.getTitle(), list.getCover(), false);
        grid.playView.setVisibility(View.GONE);
    }
}
