/*
 * Reuses the ranking adapter's book cells for downloaded books and adds, on each bind, a visible
 * delete button that reports the book's id. submitBooks only hands the list to the parent's
 * setBooks.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.tingshu.adapter.TsRankingAdapter;

import java.util.List;

/**
 * Downloaded books (book cells as in TsRankingAdapter), each with a button to delete its
 * downloaded chapters.
 */
public class DownloadedBookAdapter extends TsRankingAdapter {

    /** The delete button of the book with this id was pressed. */
    public interface OnDeleteListener {
        void onDelete(long bookId);
    }

    private final OnDeleteListener deleteListener;

    public DownloadedBookAdapter(Fragment fragment, Context context, OnDeleteListener deleteListener) {
        super(fragment);
        this.deleteListener = deleteListener;
    }

    public void submitBooks(List<BookBean> books) {
        setBooks(books);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The book is captured at bind time, so the click reports the id of the book that row
        // showed when it was bound.
        final BookBean book = getItem(position);
        View delete = holder.itemView.findViewById(R.id.iv_delete);
        // Set visible on each bind so every downloaded book cell shows the button.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(book.mBookId);
                }
            }
        });
    }
}
