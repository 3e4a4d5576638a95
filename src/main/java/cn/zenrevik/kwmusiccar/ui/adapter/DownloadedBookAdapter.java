package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.tingshu.adapter.TsRankingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded books, each with a button to delete its downloaded chapters.
 */
public class DownloadedBookAdapter extends BaseListAdapter {

    /** The delete button of the book with this id was pressed. */
    public interface OnDeleteListener {
        void onDelete(long bookId);
    }

    private final OnDeleteListener deleteListener;
    private List<BookBean> books = new ArrayList<>();

    public DownloadedBookAdapter(Fragment fragment, Context context, OnDeleteListener deleteListener) {
        super(fragment);
        this.deleteListener = deleteListener;
    }

    public void submitBooks(List<BookBean> books) {
        this.books = books == null ? new ArrayList<BookBean>() : books;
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
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final BookBean book = getItem(position);
        TsRankingAdapter.bindBook(holder.itemView, book);
        View delete = holder.itemView.findViewById(R.id.iv_delete);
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
