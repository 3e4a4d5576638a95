/*
 * Shows videos in a grid by reusing the song sheet grid layout and its holder. Each cell gets the
 * video's title and picture, and its play icon is hidden. setData replaces the whole list.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos in a grid (video search results): cover and title; a tap opens the player.
 */
public class VideoAdapter extends BaseListAdapter {
    private final List<Video> videos = new ArrayList<>();

    public VideoAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<Video> list) {
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Video getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quku_grid, parent, false);
        // The song sheet holder is reused, so the cover, name and play views and their binding
        // stay in one place.
        return new SongSheetAdapter.GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongSheetAdapter.GridViewHolder grid = (SongSheetAdapter.GridViewHolder) holder;
        Video video = videos.get(position);
        // Passing false picks the play icon, but the next line hides it for every video cell, so
        // the value has no visible effect.
        grid.bind(video.getTitle(), video.getPic(), false);
        grid.playView.setVisibility(View.GONE);
    }
}
