package cn.zenrevik.tingshu.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.List;

/**
 * Book rows (book cells as in TsRankingAdapter) whose button (the iv_play view) subscribes to the
 * book, selected when the subscribe manager reports the row's book as subscribed
 * (onSubscribeChanged's subscribe, from RefreshCallback).
 */
public class SearchAlbumAdapter extends TsRankingAdapter {

    /**
     * Told which row's subscribe button was pressed.
     */
    public interface OnItemPlayListener {
        void onItemSubscribe(int position);
    }

    private OnItemPlayListener subscribeListener;
    private int subscribedPosition = -1;

    public SearchAlbumAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setData(List<BookBean> books) {
        setBooks(books);
    }

    public void setOnItemSubscribeListener(OnItemPlayListener listener) {
        this.subscribeListener = listener;
    }

    /**
     * Selects the subscribe button of the row at position, or clears it; one row at a time.
     */
    public void updateItemSubscribeState(int position, boolean subscribed) {
        subscribedPosition = subscribed ? position : (subscribedPosition == position ? -1 : subscribedPosition);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        View play = holder.itemView.findViewById(R.id.iv_play);
        play.setVisibility(View.VISIBLE);
        play.setSelected(position == subscribedPosition);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribeListener != null) {
                    subscribeListener.onItemSubscribe(position);
                }
            }
        });
    }
}
