/*
 * Turns a SkinResourceId into Glide load data: a DrawableCacheKey to find cached results, plus a
 * SkinDrawableFetcher that produces the drawable.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class DrawableModelLoader implements ModelLoader<SkinResourceId, Drawable> {
    @Nullable
    @Override
    public ModelLoader.LoadData<Drawable> buildLoadData(@NonNull SkinResourceId model, int width, int height,
                                                        @NonNull Options options) {
        byte[] switches1 = SwordSwitches.switches1;
        // When bit 0 of switches1[12] is set and SwordProxy reports the call supported, the
        // proxy's result is returned instead of building new load data.
        if (switches1 != null && (switches1[12] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{model, width, height, options}, this, 97);
            if (result.isSupported) {
                return (ModelLoader.LoadData<Drawable>) result.result;
            }
        }
        return new ModelLoader.LoadData<>(
                new DrawableCacheKey(model),
                new SkinDrawableFetcher(model));
    }

    @Override
    public boolean handles(@NonNull SkinResourceId skinResourceId) {
        // Accepts every SkinResourceId; whether a drawable exists is settled later, in
        // SkinDrawableFetcher.loadData.
        return true;
    }
}
