/*
 * Crops a bitmap around its centre to the requested output size, then rounds its corners with a
 * fixed radius, both through TransformationUtils and the given BitmapPool. The radius also goes
 * into the disk cache key, so results with different radii are cached apart.
 */
package cn.zenrevik.base.imageloader.glide;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

/**
 * 功能：圆角转换器
 */

public class RoundedCornersTransformation  extends GlideBitmapTransformation {

    /**
     * The default of 0 is always overwritten by the constructor.
     */
    private int roundingRadius = 0;

    /**
     * The radius is kept exactly as given, with no range check, and later passed unchanged to
     * TransformationUtils.roundedCorners.
     */
    public RoundedCornersTransformation(Context context,int roundingRadius) {
        // The Context argument is not used.
        this.roundingRadius = roundingRadius;
    }

    /**
     * Gated by bit 5 of switches1[9], id 78, with all four arguments packed for the proxy; for
     * example, a 400x300 source with outputs of 200x200 is centre-cropped to 200x200 before its
     * corners are rounded.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform,
                               int outWidth, int outHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[9] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 78);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        // center-crop first, then round the corners
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight),
                roundingRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the class name followed by the radius, so radius 12 and radius 8 give
        // different keys; output width and height play no part in it.
        messageDigest.update((RoundedCornersTransformation.class.getName() + roundingRadius)
                .getBytes(CHARSET));
    }

}
