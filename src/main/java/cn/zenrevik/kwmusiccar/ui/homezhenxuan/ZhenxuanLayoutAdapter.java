/*
 * Shows any given layout resource as a single list row that carries no data. The id passed to the
 * constructor is inflated unchanged when the holder is created, and binding defers to the base
 * class. Each callback can first be answered by SwordProxy when its bit in SwordSwitches.switches1
 * is set and the proxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ZhenxuanLayoutAdapter extends BaseListAdapter {

    /**
     * Layout resource inflated for the row; its contents stay as the XML defines them, because
     * nothing is bound into it.
     */
    private int layoutRes;

    public static class LayoutViewHolder extends BaseViewHolder {
        public LayoutViewHolder(View view) {
            super(view);
        }
    }

    public ZhenxuanLayoutAdapter(int resId) {
        this.layoutRes = resId;
    }

    @Override
    public int getItemCount() {
        // Exactly one row; getItem returns null because the row has no model behind it.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[421] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, type}, this, 3374);
            if (proxyResult.isSupported) {
                return (BaseViewHolder) proxyResult.result;
            }
        }
        // Application context from KwApp is used for inflation; attachToRoot is false because the
        // list itself adds the row to parent.
        View itemView = LayoutInflater.from(KwApp.getInstance2()).inflate(layoutRes, parent, false);
        return new LayoutViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[422] >> 6 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 3383).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
