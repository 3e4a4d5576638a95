/*
 * Lists the MV queue as single text rows made by PlaylistAdapter.createRow, keeping its own copy
 * of the videos. Each of the three setters, for the data, the selected index and the play status,
 * rebinds every row. A row shows the video name with its artist; the selected row turns white and
 * selected, and is activated only while the status is PLAYING.
 */
package cn.zenrevik.kwmusiccar.ui.mv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccar.ui.nowplaying.PlaylistAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.service.PlayProxy;

/**
 * The MV queue (on a dark panel in both skins): one row per video, the one playing selected and
 * white, the others green.
 */
public class MvPlaylistAdapter extends BaseListAdapter {
    private final Context context;
    /**
     * Filled by setData with a copy of the caller's list, so later changes to that list show only
     * after another setData.
     */
    private final List<KwMusic> items = new ArrayList<>();
    /**
     * -1 means no row is selected, since no position matches it.
     */
    private int selectedIndex = -1;
    private PlayProxy.Status playStatus = PlayProxy.Status.INIT;

    public MvPlaylistAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<KwMusic> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Whether the selected video plays or is paused.
     */
    public void setPlayStatus(PlayProxy.Status status) {
        playStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public KwMusic getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder casts the row to TextView, so createRow has to return one.
        return new BaseViewHolder(PlaylistAdapter.createRow(context));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        KwMusic music = getItem(position);
        TextView row = (TextView) holder.itemView;
        // "Name - Artist" when an artist is known, e.g. "Song - Singer"; otherwise just the name.
        row.setText(music.getArtist() == null ? music.getName() : music.getName() + " - " + music.getArtist());
        row.setSelected(position == selectedIndex);
        // Colour and selected state use the same test, so the highlighted row is always the
        // selected one.
        row.setTextColor(SkinManager.getInstance().getColor(position == selectedIndex ? R.color.kw_color_white : R.color.lyric_item_name));
        // A selected but paused or stopped video stays selected without being activated.
        row.setActivated(position == selectedIndex && playStatus == PlayProxy.Status.PLAYING);
    }
}
