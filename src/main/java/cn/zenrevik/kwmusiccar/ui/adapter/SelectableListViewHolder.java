/*
 * Holds the name text, selection-state icon and VIP icon of one list row, each looked up once by
 * id when the row view is created so binders can set them directly.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

public class SelectableListViewHolder extends BaseListAdapter.BaseViewHolder {
    public TextView nameText;
    public ImageView selectIcon;
    public ImageView vipIcon;

    public SelectableListViewHolder(View convertView) {
        super(convertView);
        nameText = convertView.findViewById(R.id.list_name);
        selectIcon = convertView.findViewById(R.id.iv_select_state);
        vipIcon = convertView.findViewById(R.id.iv_vip);
    }
}
