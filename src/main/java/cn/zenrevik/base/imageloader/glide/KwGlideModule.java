/*
 * Configures Glide for the app: a fixed-size in-memory cache, app-wide default request options
 * from ImageLoader, and the app's own model loaders. Network URLs as GlideUrl are fetched through
 * UrlModelLoader in place of Glide's built-in loader, and SkinResourceId models are turned into
 * Drawables by DrawableModelLoader. Each method and factory first checks a SwordSwitches bit; when
 * it is set and SwordProxy reports the call as supported, the proxy's outcome is used and the
 * normal body is skipped.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import glidemodule.BaseGlideModule;
import app.image.ImageLoader;

import java.io.InputStream;

public class KwGlideModule extends BaseGlideModule {
    public KwGlideModule() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[15] >> 0 & 1) > 0) {
            if(SwordProxy.proxyMoreArgs(new Object[]{context, builder}, this, 121).isSupported) {
                return;
            }
        }

        // 30 MB memory cache
        builder.setMemoryCache(new LruResourceCache(31457280L));
        // These options are the base for every Glide request; per-request options are applied over
        // them.
        builder.setDefaultRequestOptions(ImageLoader.defaultOptions().getOptions());
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[18] >> 1 & 1) > 0) {
            if(SwordProxy.proxyMoreArgs(new Object[]{context, glide, registry}, this, 146).isSupported) {
                return;
            }
        }

        // replace drops any loaders already registered for GlideUrl to InputStream, so every URL
        // load goes through UrlModelLoader.
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            @NonNull
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[15] >> 7 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyOneArg(multiFactory, this, 128);
                    if(result.isSupported) {
                        // The proxy's loader is returned as-is instead of a new UrlModelLoader.
                        return (ModelLoader)result.result;
                    }
                }

                // A new loader instance is built each time Glide calls this factory.
                return new UrlModelLoader();
            }

            @Override
            public void teardown() {
            }
        });
        // append adds this loader after any existing ones for SkinResourceId to Drawable,
        // extending the registry without overriding it.
        registry.append(SkinResourceId.class, Drawable.class, new ModelLoaderFactory<SkinResourceId, Drawable>() {
            @Override
            @NonNull
            public ModelLoader<SkinResourceId, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
                if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[15] >> 4 & 1) > 0) {
                    SwordProxyResult result = SwordProxy.proxyOneArg(multiFactory, this, 125);
                    if(result.isSupported) {
                        return (ModelLoader)result.result;
                    }
                }

                return new DrawableModelLoader();
            }

            @Override
            public void teardown() {
            }
        });
    }
}
