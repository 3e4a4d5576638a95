/*
 * Feeds a RecyclerView one row per chapter download, reading the chapter and its download task
 * from each ChapterState. The state text comes from the book-chapter adapter's stateText. A press
 * on the delete button is handed to the listener by the row's position; the listener's owner does
 * the removing.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model2.ChapterState;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.tingshu.adapter.ChapterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter downloads: the chapter's name, the task's state and a delete button.
 */
public class DownloadAdapter extends BaseListAdapter {

    /** The delete button of the row at position was pressed. */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * setData keeps the caller's list itself rather than a copy; null becomes an empty list.
     */
    private List<ChapterState> items = new ArrayList<>();
    private OnDeleteListener deleteListener;

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setData(List<ChapterState> items) {
        this.items = items == null ? new ArrayList<ChapterState>() : items;
        notifyDataSetChanged();
    }

    @Override
    public ChapterState getItem(int position) {
        // Throws for a position outside the list, unlike the range-checked getItem of the grid
        // adapters.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ts_download, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // A missing chapter or download task leaves that text blank instead of failing.
        ChapterState item = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.text_name))
                .setText(item.getChapter() == null ? "" : item.getChapter().mName);
        ((TextView) holder.itemView.findViewById(R.id.text_state))
                .setText(item.getDownloadTask() == null ? "" : ChapterAdapter.stateText(holder.itemView, item.getDownloadTask()));
        // The listener receives the position of this bind, captured when the row was bound.
        holder.itemView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
    }
}
