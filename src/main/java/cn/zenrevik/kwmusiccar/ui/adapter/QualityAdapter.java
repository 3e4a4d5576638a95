/*
 * Lists quality choices as plain text rows built in code, one per QualityItem, marking the chosen
 * one through the row's selected view state. The chosen index comes in through the constructor and
 * moves with setSelected, which redraws the rows.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;

/**
 * The qualities to pick from, the selected one marked.
 */
public class QualityAdapter extends BaseListAdapter {
    /**
     * Filled once from a copy of the constructor's list; null leaves it empty.
     */
    private final List<QualityItem> items = new ArrayList<>();
    /**
     * Index of the marked row; -1, or any index outside the list, marks none.
     */
    private int selected = -1;

    /**
     * One quality: its name and its value.
     */
    public static class QualityItem {
        private String name;
        /**
         * The value the caller acts on; the row itself only shows the name.
         */
        private int quality;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public int getQuality() {
            return quality;
        }
    }

    public QualityAdapter(List<QualityItem> data, int selected) {
        if (data != null) {
            items.addAll(data);
        }
        this.selected = selected;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public QualityItem getItem(int position) {
        // Throws for a position outside the list.
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout file: a full-width, wrap-height TextView is the whole row.
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(row);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView row = (TextView) holder.itemView;
        row.setText(getItem(position).getName());
        // Only the row at the chosen index is selected; how selection looks depends on the view's
        // styling.
        row.setSelected(position == selected);
    }
}
