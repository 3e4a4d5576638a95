/*
 * Lists a fixed array of title strings and highlights the row at selectedIndex. That index starts
 * at 0, so the first title is highlighted until setSelectedIndex is called. The useTingshuStyle
 * flag, fixed at construction, picks both the row layout and the highlight drawable.
 * setSelectedIndex rebinds all rows, clearing the old highlight and drawing the new one. Methods
 * that start with a SwordSwitches bit test hand the call to SwordProxy when the bit is set and the
 * proxy reports it supported.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class IndexTitleAdapter extends BaseListAdapter {
    private String[] titles;
    private int selectedIndex;
    private boolean useTingshuStyle;

    /**
     * Uses the default, non-tingshu style.
     */
    public IndexTitleAdapter(String[] titles) {
        this(titles, false);
    }

    public IndexTitleAdapter(String[] titles, boolean useTingshuStyle) {
        this.titles = titles;
        this.useTingshuStyle = useTingshuStyle;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[174] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1397).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        IndexTitleViewHolder titleHolder = (IndexTitleViewHolder) holder;
        String title = getItem(position);
        // Text first takes the theme's primary color. A selected row then overrides it below with
        // the light-theme color, whatever the theme.
        if (SkinManager.getInstance().isDarkTheme()) {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c1), titleHolder.titleText);
        } else {
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), titleHolder.titleText);
        }
        titleHolder.titleText.setText(title);
        if (position == selectedIndex) {
            Drawable drawable = useTingshuStyle
                    ? SkinManager.getInstance().getDrawable(R.drawable.item_tingshu_index_circle)
                    : SkinManager.getInstance().getDrawable(R.drawable.item_index_circle);
            titleHolder.itemView.setBackground(drawable);
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c1), titleHolder.titleText);
        } else {
            // Color 0 is fully transparent, which removes a highlight left on a reused row.
            titleHolder.itemView.setBackgroundColor(0);
        }
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[172] >> 7 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyMoreArgs(new Object[]{viewGroup, position}, this, 1384);
            if (proxyOneArg.isSupported) {
                return (BaseViewHolder) proxyOneArg.result;
            }
        }
        // The int argument plays no part in choosing the layout; only useTingshuStyle does.
        return new IndexTitleViewHolder(LayoutInflater.from(KwApp.getInstance2()).inflate(useTingshuStyle ? R.layout.tingshu_item_index_title : R.layout.item_index_title, viewGroup, false));
    }

    /**
     * An index outside the titles leaves no row highlighted.
     */
    public void setSelectedIndex(int index) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[171] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(index, this, 1375).isSupported) {
            return;
        }
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count follows the array given to the constructor, which this class offers no way to
        // replace.
        return titles.length;
    }

    public static class IndexTitleViewHolder extends BaseViewHolder {
        private TextView titleText;

        public IndexTitleViewHolder(View convertView) {
            super(convertView);
            titleText = convertView.findViewById(R.id.tv_title);
        }
    }
}
