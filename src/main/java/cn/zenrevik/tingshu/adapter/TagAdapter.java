package cn.zenrevik.tingshu.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.bean.TSChildTagListInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag tab bar of a ranking tab; the selected tab is marked selected.
 */
public class TagAdapter extends BaseListAdapter {

    private final List<TSChildTagListInfo> tabs;
    private int selectedPosition;

    public TagAdapter(Fragment fragment, List<TSChildTagListInfo> tabs) {
        super(fragment);
        this.tabs = tabs == null ? new ArrayList<TSChildTagListInfo>() : tabs;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public TSChildTagListInfo getItem(int position) {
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
        TextView name = (TextView) holder.itemView;
        name.setText(getItem(position).getName());
        name.setSelected(position == selectedPosition);
    }
}
