package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.widget.TextView;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.kwmusiccar.ui.base.ItemListAdapter;
import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The songs of a vinyl album: index, name and artist; the song playing now is marked. Each
 * VinylMusicInfo is held as its Music (toMusic gives the same object every time), the form the
 * player takes.
 */
public class VinylMusicAdapter extends ItemListAdapter<Music> {
    private String sourcePath;

    public VinylMusicAdapter() {
        super(null, R.layout.item_search_music_result);
    }

    /** The page path every row's song is played from. */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setData(List<VinylMusicInfo> list) {
        items.clear();
        if (list != null) {
            for (VinylMusicInfo info : list) {
                if (info != null) {
                    Music music = info.toMusic();
                    if (music.sourcePath == null || music.sourcePath.isEmpty()) {
                        music.sourcePath = sourcePath;
                    }
                    items.add(music);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Music> getData() {
        return items;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Music music = items.get(position);
        Music playing = ServiceLocator.getPlayController().getCurrentMusic();
        boolean current = playing != null && playing.id == music.id;
        TextView index = holder.itemView.findViewById(R.id.text_index);
        if (index != null) {
            index.setText(current ? "▶" : String.valueOf(position + 1));
        }
        ((TextView) holder.itemView.findViewById(R.id.text)).setText(music.name);
        TextView artist = holder.itemView.findViewById(R.id.text_artist);
        if (artist != null) {
            artist.setText(music.artist);
        }
    }
}
