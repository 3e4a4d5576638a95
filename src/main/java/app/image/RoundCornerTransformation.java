/*
 * Glide bitmap transformation that rounds an image's corners without a border. transform passes
 * the source to roundCorners, which paints it through a clamped bitmap shader as a rounded
 * rectangle into a pooled bitmap of the same size, leaving the corners transparent. Each method
 * first checks a bit in SwordSwitches.switches1 and returns SwordProxy's result when that bit is
 * set and the proxy reports isSupported. The disk cache key is built from the class name, the
 * radius and keepAspect.
 */
package app.image;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.GlideBitmapTransformation;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

public class RoundCornerTransformation extends GlideBitmapTransformation {
    private float radius = 0;
    /**
     * When true, the horizontal corner radius is stretched by width over height so the corners
     * follow the image's proportions; when false, both radii equal radius.
     */
    private boolean keepAspect = true;

    /**
     * The context is not used, and this form leaves keepAspect at true.
     */
    public RoundCornerTransformation(Context context, int radius) {
        this.radius = radius;
    }

    public RoundCornerTransformation(Context context, int radius, boolean keepAspect) {
        this.radius = radius;
        this.keepAspect = keepAspect;
    }
    
    /**
     * outWidth and outHeight are not used; the result keeps the dimensions of the source.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                      int outWidth,
                                      int outHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[24] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 197);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }

        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[28] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, source}, this, 232);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        if (source == null) return null;
        if (source.isRecycled()) {//Bitmap 已经被回收了
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float w = source.getWidth();
        float h = source.getHeight();
        // For example, 100x300 with radius 30 and keepAspect true gives an aspect of 1/3, so rx is
        // 10 and ry is 30; with keepAspect false, both stay 30.
        float aspect = w == h || !keepAspect ? 1.0f : w / h;
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rect, radius * aspect, radius, paint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // radius and keepAspect are in the key, so outputs made with different settings never
        // share a cache entry.
        messageDigest.update((RoundCornerTransformation.class.getName() + radius + keepAspect)
                .getBytes(CHARSET));
    }
}
