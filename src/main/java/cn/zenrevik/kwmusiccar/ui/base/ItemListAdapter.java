package cn.zenrevik.kwmusiccar.ui.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A BaseListAdapter over a list of items, each shown in a cell of one layout. A position outside
 * the list has no item (null).
 */
public abstract class ItemListAdapter<T> extends BaseListAdapter {
    protected final List<T> items = new ArrayList<>();
    private final int layoutId;

    protected ItemListAdapter(Fragment fragment, int layoutId) {
        super(fragment);
        this.layoutId = layoutId;
    }

    /**
     * Shows a copy of list (nothing when it is null).
     */
    protected void replaceItems(Collection<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
