/*
 * Feeds a RecyclerView recently played books, each row showing the book name and the chapter
 * reached. It extends RecyclerView.Adapter directly rather than the base list adapter, so it wires
 * its own taps. A row tap goes to the click listener with the row's position; the remove button
 * goes to the operation listener with the entry itself.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently played books: the book, the chapter reached, and a button to remove the entry.
 */
public class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A row was clicked; childId is the clicked view's id. */
    public interface OnItemClickListener {
        void onItemClick(RecentAdapter adapter, int childId, int position);
    }

    /** The remove button of a row was pressed. */
    public interface OnItemOperationListener {
        void onOperation(RecentAdapter adapter, RecentBean recentBean);
    }

    /**
     * setData keeps the caller's list, not a copy; null becomes an empty list.
     */
    private List<RecentBean> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    private OnItemOperationListener operationListener;

    public RecentAdapter(Fragment fragment, Context context) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemOperationListener(OnItemOperationListener listener) {
        this.operationListener = listener;
    }

    public void setData(List<RecentBean> items) {
        this.items = items == null ? new ArrayList<RecentBean>() : items;
        notifyDataSetChanged();
    }

    public RecentBean getItem(int position) {
        // Throws for a position outside the list.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ts_recent, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A missing chapter name fills the chapter text with an empty string rather than null.
        final RecentBean recent = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.text_name)).setText(recent.bookName);
        ((TextView) holder.itemView.findViewById(R.id.text_artist)).setText(holder.itemView.getContext()
                .getString(R.string.ts_recent_chapter, recent.chapterName == null ? "" : recent.chapterName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // v is the row itself, so childId is the row view's id; position is the one
                    // captured at this bind.
                    clickListener.onItemClick(RecentAdapter.this, v.getId(), position);
                }
            }
        });
        holder.itemView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    // The remove action gets the entry, not its position, so the listener can find
                    // it in its own data.
                    operationListener.onOperation(RecentAdapter.this, recent);
                }
            }
        });
    }
}
