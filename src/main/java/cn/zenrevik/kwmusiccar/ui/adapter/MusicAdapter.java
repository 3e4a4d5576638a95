/*
 * Shows the batch page's songs, each row with a check mark drawn from the item's selected flag,
 * plus the song's name and artist. Because setData keeps the page's list instead of copying it,
 * the page flips MusicItem.selected in place and calls notifyDataSetChanged, and the next bind
 * draws the new marks.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * Rows of the batch operation page: each song with its check mark. The page owns the items and
 * flips their selection; the adapter only shows them.
 */
public class MusicAdapter extends BaseListAdapter {
    private final Context context;
    /**
     * Starts empty so counts work before setData; setData must not pass null, as getItemCount
     * reads the list's size.
     */
    private List<MusicItem> items = new ArrayList<>();

    public MusicAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the page's own list, so the page's changes show after notifyDataSetChanged. */
    public void setData(List<MusicItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public MusicItem getItem(int position) {
        // Null for a position outside the list.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_music, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Each item needs its music set before it is bound, since name and artist are read from
        // it.
        MusicItem item = items.get(position);
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.iv_check)).setImageResource(
                item.isSelected() ? R.drawable.batch_checked : R.drawable.batch_unchecked);
        ((TextView) row.findViewById(R.id.text)).setText(item.getMusic().name);
        ((TextView) row.findViewById(R.id.text_artist)).setText(item.getMusic().artist);
    }

    /** A song and whether it is selected. */
    public static class MusicItem {
        private Music music;
        /**
         * False until the page selects the song.
         */
        private boolean selected;

        public Music getMusic() {
            return music;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
