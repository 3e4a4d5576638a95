package cn.zenrevik.tingshu.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.List;

/**
 * Book rows (book cells as in TsRankingAdapter) with a play button, selected when the subscribe
 * manager reports the row's book as subscribed (onSubscribeChanged's subscribe, from RefreshCallback).
 */
public class SearchAlbumAdapter extends TsRankingAdapter {

    /**
     * Told which row's play button was pressed.
     */
    public interface OnItemPlayListener {
        void onItemPlay(int position);
    }

    private OnItemPlayListener playListener;
    private int playingPosition = -1;

    public SearchAlbumAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<BookBean> books) {
        setBooks(books);
    }

    public void setOnItemPlayListener(OnItemPlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Selects the play button of the row at position, or clears it; one row at a time.
     */
    public void updateItemPlayState(int position, boolean playing) {
        playingPosition = playing ? position : (playingPosition == position ? -1 : playingPosition);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        View play = holder.itemView.findViewById(R.id.iv_play);
        play.setVisibility(View.VISIBLE);
        play.setSelected(position == playingPosition);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playListener != null) {
                    playListener.onItemPlay(position);
                }
            }
        });
    }
}
