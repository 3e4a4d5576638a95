/*
 * Shows a tab list fixed at construction, one item_ts_tab TextView per tab, with the caption
 * supplied by label(). Selection is a single index. setSelectedPosition redraws all rows so that
 * the previous tab loses its mark. Subclasses change only label() to caption other tab types.
 */
package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.SubClassifyBean;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-category tab bar of a book category; the selected tab is marked selected. TagAdapter
 * shows other tabs the same way, with its own caption.
 */
public class ClassifyAdapter extends BaseListAdapter {

    /**
     * The wildcard type lets subclasses pass their own tab beans. label() casts each element, so
     * the list must hold the type that label() expects.
     */
    private final List<?> tabs;
    /**
     * This starts at 0, so the first tab is selected by default. An index outside the list marks
     * no tab.
     */
    private int selectedPosition;

    public ClassifyAdapter(Fragment fragment, List<?> tabs) {
        super(fragment);
        // A null list becomes empty, which gives a bar with no tabs.
        this.tabs = tabs == null ? new ArrayList<Object>() : tabs;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ts_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast relies on the root of item_ts_tab being the TextView itself.
        TextView name = (TextView) holder.itemView;
        name.setText(label(getItem(position)));
        name.setSelected(position == selectedPosition);
    }

    /** The caption of a tab. */
    protected String label(Object tab) {
        // A tab that is not a SubClassifyBean makes this throw ClassCastException.
        return ((SubClassifyBean) tab).className;
    }
}
