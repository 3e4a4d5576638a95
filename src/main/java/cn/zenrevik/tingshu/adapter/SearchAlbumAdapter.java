package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Book rows with a play button that shows whether the row's book is playing.
 */
public class SearchAlbumAdapter extends BaseListAdapter {

    /**
     * Told which row's play button was pressed.
     */
    public interface OnItemPlayListener {
        void onItemPlay(int position);
    }

    private List<BookBean> books = new ArrayList<>();
    private OnItemPlayListener playListener;
    private int playingPosition = -1;

    public SearchAlbumAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<BookBean> books) {
        this.books = books == null ? new ArrayList<BookBean>() : books;
        notifyDataSetChanged();
    }

    public void setOnItemPlayListener(OnItemPlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Marks the row at position as playing or not; only one row plays at a time.
     */
    public void updateItemPlayState(int position, boolean playing) {
        playingPosition = playing ? position : (playingPosition == position ? -1 : playingPosition);
        notifyDataSetChanged();
    }

    @Override
    public BookBean getItem(int position) {
        return books.get(position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ts_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TsRankingAdapter.bindBook(holder.itemView, getItem(position));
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
