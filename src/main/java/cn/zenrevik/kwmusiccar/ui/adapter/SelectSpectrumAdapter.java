/*
 * Lists the ConfigInfo entries held in FreeModeManager.freeModeAds as plain text rows, each
 * showing its description. It marks as selected the row whose position equals the value
 * SpectrumUtils.getDisplayMode returns. The constructor fills the list at once, and
 * refreshSelection must be called again to pick up later changes to that shared list or to the
 * display mode.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.model2.ConfigInfo;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.ui.spectrum.SpectrumUtils;

/**
 * The spectrum styles to pick from (the spectrum config loaded with the home page); the one in
 * use is selected.
 */
public class SelectSpectrumAdapter extends BaseListAdapter {
    /**
     * The adapter's own list of the shared entries, so changes to the shared list reach the rows
     * only through refreshSelection.
     */
    private final List<ConfigInfo> styles = new ArrayList<>();

    public SelectSpectrumAdapter(Fragment fragment) {
        super(fragment);
        refreshSelection();
    }

    /**
     * Reloads the styles and the selected one.
     */
    public void refreshSelection() {
        styles.clear();
        // A null shared list leaves the adapter empty rather than failing.
        if (FreeModeManager.freeModeAds != null) {
            styles.addAll(FreeModeManager.freeModeAds);
        }
        notifyDataSetChanged();
    }

    @Override
    public ConfigInfo getItem(int position) {
        return styles.get(position);
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(row);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView row = (TextView) holder.itemView;
        row.setText(getItem(position).getDesc());
        // Selection is by index: display mode 2 selects the third row, and a mode outside the list
        // selects no row.
        row.setSelected(position == SpectrumUtils.getDisplayMode());
    }
}
