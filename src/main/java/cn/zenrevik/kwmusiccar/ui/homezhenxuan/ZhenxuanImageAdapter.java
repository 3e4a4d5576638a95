/*
 * Shows one fixed drawable as the only row of a list section. The resource id given to the
 * constructor is applied to the row's ImageView when the holder is created, so binding adds
 * nothing beyond the base class. Each list callback first reads a bit in SwordSwitches.switches1.
 * If that bit is set and SwordProxy reports the call as supported, the callback returns the
 * proxy's result and skips its own body.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ZhenxuanImageAdapter extends BaseListAdapter {

    /**
     * Drawable resource id put on the row's image; only the constructor writes it, so every holder
     * this adapter creates shows the same picture.
     */
    private int imageRes;

    public static class ImageViewHolder extends BaseViewHolder {
        public ImageViewHolder(View view) {
            super(view);
        }
    }

    public ZhenxuanImageAdapter(int resId) {
        this.imageRes = resId;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, so position is 0 in practice and getItem has no model to return.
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
        if (switches1 != null && (switches1[450] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{parent, type}, this, 3604);
            if (proxyResult.isSupported) {
                return (BaseViewHolder) proxyResult.result;
            }
        }
        // Inflates with the application context from KwApp instead of the parent's context;
        // attachToRoot is false, so the list, not the inflater, adds the row to parent.
        View imageView = LayoutInflater.from(KwApp.getInstance2()).inflate(R.layout.layout_zhenxuan_item_vertical, parent, false);
        ((ImageView) imageView.findViewById(R.id.imageview)).setImageResource(imageRes);
        // The image was already set above, so the holder needs no further data to be shown.
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[451] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{holder, position}, this, 3612).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
