/*
 * Fluent wrapper around one Glide RequestOptions instance that maps the app's own format enums
 * onto Glide and Android types. Every setter changes that single instance and returns this, so
 * calls chain and a later call for the same option replaces an earlier one. getOptions hands out
 * the live object for Glide to use. Before its normal body, each setter checks a SwordSwitches bit
 * and, if SwordProxy reports the call as supported, returns the proxy's result instead.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwRequestOptions {
    /**
     * The one options object every setter writes to; it is never replaced, so a reference from
     * getOptions sees later changes.
     */
    private RequestOptions options = new RequestOptions();

    /**
     * Defaults are JPEG at quality 50 for encoding and RGB_565 for decoding, set through the same
     * setters, proxy checks included.
     */
    public KwRequestOptions() {
        this.setCompressFormat(CompressFormat.JPEG);
        this.setCompressQuality(50);
        this.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    /**
     * Replaces any strategy set earlier through diskCacheStrategy, and a later diskCacheStrategy
     * call replaces this one in turn.
     */
    public KwRequestOptions disableDiskCache() {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[38] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 309);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        // A strategy that neither decodes from nor writes to the disk cache.
        this.options.diskCacheStrategy(new DiskCacheStrategy() {
            @Override
            public boolean decodeCachedResource() {
                return false;
            }

            @Override
            public boolean decodeCachedData() {
                return false;
            }

            @Override
            public boolean isDataCacheable(DataSource dataSource) {
                return false;
            }

            @Override
            public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
                return false;
            }
        });
        return this;
    }

    public KwRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[42] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(diskCacheStrategy, this, 342);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    /**
     * Maps the app enum onto Bitmap.CompressFormat, with JPEG as the starting value; a null
     * argument throws NullPointerException at the switch.
     */
    public KwRequestOptions setCompressFormat(KwRequestOptions.CompressFormat compressFormat) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[27] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(compressFormat, this, 220);
            if(proxyResult.isSupported) {
                return (KwRequestOptions)proxyResult.result;
            }
        }

        Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.JPEG;
        switch(compressFormat) {
            case JPEG:
                bitmapFormat = Bitmap.CompressFormat.JPEG;
                break;
            case PNG:
                bitmapFormat = Bitmap.CompressFormat.PNG;
                break;
            case WEBP:
                // Last case, so no break is needed.
                bitmapFormat = Bitmap.CompressFormat.WEBP;
        }

        this.options.encodeFormat(bitmapFormat);
        return this;
    }

    /**
     * Passed unchanged to Glide's encodeQuality, with no range check here; the constructor applies
     * 50.
     */
    public KwRequestOptions setCompressQuality(int quality) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[31] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(quality, this, 250);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.encodeQuality(quality);
        return this;
    }

    public KwRequestOptions setPlaceholderId(int placeholderId) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[33] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(placeholderId, this, 265);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.placeholder(placeholderId);
        return this;
    }

    public KwRequestOptions setPlaceholder(Drawable drawable) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[33] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 267);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.placeholder(drawable);
        return this;
    }

    /**
     * Same shape as setCompressFormat: RGB_565 is the starting value and ARGB_8888 is used only
     * when asked for; a null argument throws at the switch.
     */
    public KwRequestOptions setDecodeFormat(KwRequestOptions.DecodeFormat decodeFormat) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[39] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(decodeFormat, this, 316);
            if(proxyResult.isSupported) {
                return (KwRequestOptions)proxyResult.result;
            }
        }

        com.bumptech.glide.load.DecodeFormat glideFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
        switch(decodeFormat) {
            case PREFER_ARGB_8888:
                glideFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
                break;
            case PREFER_RGB_565:
                glideFormat = com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565;
        }

        this.options.format(glideFormat);
        return this;
    }

    /**
     * Returns the live instance rather than a copy, so it reflects setter calls made both before
     * and after.
     */
    public RequestOptions getOptions() {
        return this.options;
    }

    public KwRequestOptions setErrorId(int resourceId) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[43] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 347);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.error(resourceId);
        return this;
    }

    /**
     * Fixes the decoded target size in pixels, which Glide uses instead of the target view's size.
     */
    public KwRequestOptions setOverrideSize(int width, int height) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[43] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(width), Integer.valueOf(height)}, this, 352);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.override(width, height);
        return this;
    }

    /**
     * Single-value form: Glide uses size for both width and height, so 200 means 200 by 200.
     */
    public KwRequestOptions setOverrideSize(int size) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[31] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(size, this, 255);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.override(size);
        return this;
    }

    public KwRequestOptions setErrorDrawable(Drawable drawable) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[32] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 261);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.error(drawable);
        return this;
    }

    /**
     * Affects only the memory cache; disk caching is set separately through diskCacheStrategy or
     * disableDiskCache.
     */
    public KwRequestOptions setSkipMemoryCache(boolean skip) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[41] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(skip, this, 332);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.skipMemoryCache(skip);
        return this;
    }

    /**
     * optionalTransform applies the transformation only to resource types it can handle, without
     * failing the load for others.
     */
    public KwRequestOptions setTransform(GlideBitmapTransformation optionalTransform) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[34] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(optionalTransform, this, 279);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.optionalTransform(optionalTransform);
        return this;
    }

    /**
     * Sets the downsampling strategy first, then applies transformation through transform(), which
     * unlike setTransform makes it required for the load.
     */
    public KwRequestOptions setDownsampleTransform(DownsampleStrategy strategy, GlideBitmapTransformation transformation) {
        if(SwordSwitches.switches1 != null && (SwordSwitches.switches1[36] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{strategy, transformation}, this, 290);
            if(result.isSupported) {
                return (KwRequestOptions)result.result;
            }
        }

        this.options.downsample(strategy).transform(transformation);
        return this;
    }

    /**
     * Kept separate from Glide's DecodeFormat; setDecodeFormat maps between them.
     */
    public static enum DecodeFormat {
        /**
         * Also the constructor's default and the starting value in setDecodeFormat.
         */
        PREFER_RGB_565,
        PREFER_ARGB_8888;

        private DecodeFormat() {
        }
    }

    /**
     * Kept separate from Bitmap.CompressFormat; setCompressFormat maps between them.
     */
    public static enum CompressFormat {
        /**
         * Also the constructor's default and the starting value in setCompressFormat.
         */
        JPEG,
        PNG,
        WEBP;

        private CompressFormat() {
        }
    }
}
