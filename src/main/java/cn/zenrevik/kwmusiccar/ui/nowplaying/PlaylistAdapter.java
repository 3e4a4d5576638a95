package cn.zenrevik.kwmusiccar.ui.nowplaying;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ServiceLocator;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

/**
 * The play list panel of the now playing page (dark in both skins): one row per song, the playing
 * one selected and white, the others green as in the playing list. A long press asks to delete the
 * row's song.
 */
public class PlaylistAdapter extends BaseListAdapter {

    /**
     * Told when the user asks to remove a song from the list.
     */
    public interface OnDeleteListener {
        void onDelete(PlaylistAdapter adapter, int position);
    }

    private final Context context;
    private MusicList list;
    private OnDeleteListener deleteListener;

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    public void setMusicList(MusicList list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public Music getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(createRow(context));
    }

    /** A row of a dark play list panel (this one and the MV page's): lyric-sized text, 12dp padding. */
    public static TextView createRow(Context context) {
        TextView row = new TextView(context);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.lyric_textSize));
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        Music music = getItem(position);
        TextView row = (TextView) holder.itemView;
        row.setText(music.artist == null ? music.name : music.name + " - " + music.artist);
        boolean playing = position == ServiceLocator.getPlayController().getPlayIndex();
        row.setSelected(playing);
        row.setTextColor(SkinManager.getInstance().getColor(playing ? R.color.kw_color_white : R.color.lyric_item_name));
        row.setOnLongClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete(PlaylistAdapter.this, position);
            }
            return true;
        });
    }
}
