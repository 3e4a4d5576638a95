/*
 * Lists cache entries that can be cleared, each row showing a name, a readable size and a check
 * mark styled for the current dark or light skin. setItems copies the given entries into the
 * adapter's own list. setAllChecked and setSelectAllChecked change the entries' checked flags and
 * then refresh the affected rows. The first entry acts as a select-all row: setSelectAllChecked
 * unchecks it directly, but checks it only when every non-recursive entry is already checked. Most
 * methods first consult one bit of SwordSwitches.switches1 and SwordProxy, and return early or
 * return the proxy's result when the proxy handles the call.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import clean.Cleanable;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public class ClearCacheAdapter extends BaseListAdapter {

    /**
     * Used both to inflate the rows and to format sizes with the platform's file-size formatter.
     */
    private Context context;
    /**
     * Owned by the adapter: setItems clears and refills this list rather than keeping the
     * caller's. getItems hands out this same list, so changes made through it need a notify call
     * before they show.
     */
    private List<Cleanable> items = new ArrayList<>();

    public ClearCacheAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ClearCacheViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // hot-patch hook: a loaded patch may take over this call
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[156] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{parent, position}, this, 1254);
            if (result.isSupported) {
                return (ClearCacheViewHolder) result.result;
            }
        }
        return new ClearCacheViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clear_cache, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[158] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 1266).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);

        ClearCacheViewHolder viewHolder = ((ClearCacheViewHolder) holder);
        Cleanable cleanable = getItem(position);

        // The position is stored as the row's tag, so code that holds only the view can tell which
        // entry it shows.
        viewHolder.itemView.setTag(position);
        viewHolder.nameText.setText(cleanable.getName());
        // formatFileSize turns the byte count into a short string with units, such as "12 MB"; the
        // leading " - " separates it from the name.
        String fileSize = Formatter.formatFileSize(context, cleanable.getSize());
        viewHolder.sizeText.setText(" - " + fileSize);
        // The check mark's selected state mirrors the entry, so its selector drawable shows as
        // checked or unchecked.
        viewHolder.checkBox.setSelected(cleanable.isChecked());

        // Skin colors and drawables are applied again on every bind, so a recycled row follows the
        // current skin even if the skin changed after the row was created.
        viewHolder.applySkin();
    }

    @Override
    public int getItemCount() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[160] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1287);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return items.size();
    }

    @Override
    public Cleanable getItem(int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[160] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(position, this, 1284);
            if (result.isSupported) {
                return (Cleanable) result.result;
            }
        }
        return items.get(position);
    }

    public List<Cleanable> getItems() {
        return items;
    }

    public Cleanable getFirstItem() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[161] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1291);
            if (result.isSupported) {
                return (Cleanable) result.result;
            }
        }
        // Returns null for an empty list instead of throwing; setSelectAllChecked relies on this
        // to do nothing when there are no entries.
        if (items.size() == 0) {
            return null;
        }
        return items.get(0);
    }

    public void setItems(List<Cleanable> items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[155] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(items, this, 1246).isSupported) {
            return;
        }
        this.items.clear();
        // A null argument leaves the adapter empty. Otherwise the list itself is copied while the
        // entries stay shared, so later adds or removes on the caller's list do not reach the
        // adapter.
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void setAllChecked(boolean checked) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[161] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(checked, this, 1295).isSupported) {
            return;
        }
        // Sets the same flag on every entry, including the first (select-all) entry, and then
        // redraws all rows.
        for (Cleanable item : items) {
            item.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选item
     */
    public void setSelectAllChecked(boolean checked) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[163] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(checked, this, 1306).isSupported) {
            return;
        }
        // With no entries there is no select-all row to update, so the call ends here.
        Cleanable firstItem = getFirstItem();
        if (firstItem == null) {
            return;
        }

        // When unchecking, only the first entry is cleared, and only if it was checked, so row 0
        // is redrawn only when its state actually changes.
        if (!checked) {
            if (firstItem.isChecked()) {
                firstItem.setChecked(false);
                notifyItemChanged(0);
            }
        } else {
            // When checking, any non-recursive entry that is still unchecked ends the call without
            // touching the first entry; entries marked recursive are skipped by this test. For
            // example, with a recursive first entry followed by A checked and B unchecked, nothing
            // happens until B is checked as well.
            for (Cleanable item : items) {
                if (!item.isRecursive() && !item.isChecked()) {
                    return;
                }
            }
            if (!firstItem.isChecked()) {
                firstItem.setChecked(true);
                notifyItemChanged(0);
            }
        }
    }

    public static class ClearCacheViewHolder extends BaseViewHolder {

        private ImageView checkBox;
        protected TextView nameText;
        protected TextView sizeText;

        public ClearCacheViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name);
            sizeText = view.findViewById(R.id.size);
            checkBox = view.findViewById(R.id.check);
        }

        /**
         * Chooses the deep or shallow drawable and color set from the skin manager's current dark
         * flag; onBindViewHolder calls this after it sets the row's data.
         */
        public void applySkin() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[155] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 1241).isSupported) {
                return;
            }
            if (SkinManager.getInstance().isDarkSkin()) {
                ViewUtils.setSkinBackground(R.drawable.background_clear_cache_deep, itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text), nameText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.deep_text_c2), sizeText);
                ViewUtils.setImageResource(R.drawable.select_batch_operation_deep_selector, checkBox);
            } else {
                ViewUtils.setSkinBackground(R.drawable.background_clear_cache, itemView);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text), nameText);
                ViewUtils.setTextColor(SkinManager.getInstance().getColor(R.color.shallow_text_c2), sizeText);
                ViewUtils.setImageResource(R.drawable.select_batch_operation_selector, checkBox);
            }
        }
    }
}
