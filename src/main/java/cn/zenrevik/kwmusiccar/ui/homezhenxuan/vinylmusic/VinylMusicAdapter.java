package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import app.core.ServiceLocator;
import cn.zenrevik.kwmusiccaryd.R;

/**
 * The songs of a vinyl album: index, name and artist; the song playing now is marked. Each
 * VinylMusicInfo is held as its Music (toMusic gives the same object every time), the form the
 * player takes.
 */
public class VinylMusicAdapter extends BaseListAdapter {
    private final List<Music> musics = new ArrayList<>();
    private String sourcePath;

    /** The page path every row's song is played from. */
    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setData(List<VinylMusicInfo> list) {
        musics.clear();
        if (list != null) {
            for (VinylMusicInfo info : list) {
                if (info != null) {
                    Music music = info.toMusic();
                    if (music.sourcePath == null || music.sourcePath.isEmpty()) {
                        music.sourcePath = sourcePath;
                    }
                    musics.add(music);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<Music> getData() {
        return musics;
    }

    @Override
    public Music getItem(int position) {
        return position >= 0 && position < musics.size() ? musics.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_music_result, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Music music = musics.get(position);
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
