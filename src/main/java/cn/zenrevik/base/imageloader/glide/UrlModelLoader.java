/*
 * Maps each GlideUrl to load data whose cache key is the GlideUrl itself and whose fetcher is a
 * new UrlStreamFetcher.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.InputStream;

public class UrlModelLoader implements ModelLoader<GlideUrl, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[16] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{model, width, height, options}, this, 131);
            if (result.isSupported) {
                return (LoadData<InputStream>) result.result;
            }
        }
        return new LoadData<>(model, new UrlStreamFetcher(model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        // Claims every GlideUrl, so this check never turns a URL away.
        return true;
    }
}
