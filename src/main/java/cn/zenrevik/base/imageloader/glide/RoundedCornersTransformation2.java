/*
 * Gives Glide a rounded-corner bitmap transformation together with the cache identity Glide needs
 * for it. The disk cache digest, equals and hashCode depend only on the radius, so instances with
 * the same radius share cached results and different radii never do. The rounding itself is done
 * by Glide's TransformationUtils.roundedCorners.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap with a fixed radius.
 */
public final class RoundedCornersTransformation2 extends GlideBitmapTransformation {

    private static final String ID = "com.bumptech.glide.loadMusicRadio.resource.bitmap.RoundedCorners";
    /**
     * Encoded once with Glide's Key.CHARSET, so the digest bytes do not depend on the platform
     * charset.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    private final int roundingRadius;

    public RoundedCornersTransformation2(int roundingRadius) {
        // A zero or negative radius fails here with IllegalArgumentException.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");

        this.roundingRadius = roundingRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[28] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(messageDigest, this, 225).isSupported) return;

        messageDigest.update(ID_BYTES);
        // Appends the radius as 4 big-endian bytes: a radius of 8 adds 00 00 00 08, so different
        // radii yield different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array());
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[23] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 189);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        // Rounds the corners of the bitmap as given, taking the output bitmap from pool.
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation2 && roundingRadius == ((RoundedCornersTransformation2) o).roundingRadius;
    }

    @Override
    public int hashCode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[27] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 217);
            if (result.isSupported)
                return (int) result.result;
        }

        // Combines the radius with a fixed seed, so the hash agrees with equals, which compares
        // only the radius.
        return Util.hashCode(-452572508, Util.hashCode(roundingRadius));
    }

}
