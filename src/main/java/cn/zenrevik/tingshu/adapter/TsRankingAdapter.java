/*
 * Binds BookBean rows to item_ts_book and sets the name and reader texts. Subclasses such as
 * SearchAlbumAdapter call this onBindViewHolder first and then add their own button handling to
 * the same row. setBooks replaces the whole list at once and redraws it.
 */
package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Book cells (cover, name, reader) of the ranking, category and collection lists; the other book
 * lists extend it.
 */
public class TsRankingAdapter extends BaseListAdapter {

    private List<BookBean> books = new ArrayList<>();

    public TsRankingAdapter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Shows the given list itself, not a copy.
     */
    public void setBooks(List<BookBean> books) {
        // A null list becomes empty. The given list is kept as is, so later changes made by the
        // caller show only after a notify.
        this.books = books == null ? new ArrayList<BookBean>() : books;
        notifyDataSetChanged();
    }

    @Override
    public BookBean getItem(int position) {
        // Subclasses read their rows through this, and it throws for a position outside the list.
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
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BookBean book = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.text_name)).setText(book.mName);
        ((TextView) holder.itemView.findViewById(R.id.text_artist)).setText(book.mArtist);
    }
}
