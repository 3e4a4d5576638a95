/*
 * Generic base for list adapters whose rows are items of type T held in a plain list, with a
 * stored context for subclasses to use. getItem and getItemCount read that list unless a
 * SwordSwitches bit is set and SwordProxy supplies the answer instead.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

public abstract class TypedListAdapter<T> extends cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter {
    private List<T> items = new ArrayList<>();
    protected Context context;

    public TypedListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying the list view, so callers must trigger the refresh
     * themselves. A null list makes getItemCount report 0.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public T getItem(int position) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[160] >> 5 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(position, this, 1286);
            if (proxyOneArg.isSupported) {
                return (T) proxyOneArg.result;
            }
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[160] >> 0 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 1281);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        return items == null ? 0 : items.size();
    }
}
