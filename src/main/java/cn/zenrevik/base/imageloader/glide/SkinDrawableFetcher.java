/*
 * Produces a skin drawable for Glide synchronously, looking it up through SkinManager by the
 * model's resource id. The lookup runs only when the model belongs to the current skin pack. The
 * result or failure reaches the callback before loadData returns.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.mod.skin.SkinPack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.DataFetcher.DataCallback;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SkinDrawableFetcher implements DataFetcher<Drawable> {

    private SkinResourceId model;
    private Drawable drawable;

    public SkinDrawableFetcher(SkinResourceId model) {
        this.model = model;
    }

    @Override
    @NonNull
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    /**
     * Nothing to release or interrupt, since loadData completes before it returns.
     */
    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[12] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{priority, callback}, this, 100).isSupported) return;

        LogManager.info("KwDrawableDataFetcher", "loadData: " + model);
        SkinPack pack = SkinManager.getInstance().getCurrentPack();
        // && binds tighter than ||, so the lookup runs when both packs are null, or when the
        // current pack is non-null and equals the model's pack. A model from any other pack is
        // never looked up.
        if (pack == null && model.getSkinPack() == null || (pack != null && pack.equals(model.getSkinPack()))) {
            drawable = SkinManager.getInstance().getDrawable(model.getResId());
        }
        if (drawable != null) {
            callback.onDataReady(drawable);
        } else {
            // On a fresh fetcher, both a pack mismatch and a missing drawable end here, with the
            // model's toString in the message.
            callback.onLoadFailed(new RuntimeException("id:" + model + " not found"));
        }
    }

    @Override
    @NonNull
    public DataSource getDataSource() {
        return DataSource.DATA_DISK_CACHE;
    }
}
