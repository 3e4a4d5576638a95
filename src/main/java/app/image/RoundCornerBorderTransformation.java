/*
 * Glide bitmap transformation that rounds the corners of an image and strokes a border along the
 * rounded edge. The constructor fixes the radius and a stroke Paint that holds the border width
 * and colour. transform passes the source to roundCornersWithBorder, which fills a pooled bitmap
 * of the same size through a bitmap shader and then draws the border on top. Each method first
 * checks a bit in SwordSwitches.switches1 and returns SwordProxy's result when that bit is set and
 * the proxy reports isSupported. The disk cache key encodes every setting that changes the output.
 */
package app.image;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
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

public class RoundCornerBorderTransformation extends GlideBitmapTransformation {
    /**
     * Stroke-only paint that holds the border colour and width; updateDiskCacheKey also reads
     * these values back from it.
     */
    private Paint borderPaint;
    private float radius = 0;
    /**
     * No code here changes this field, so on non-square images the x radius is always scaled by
     * the aspect ratio.
     */
    private boolean keepAspect = true;

    public RoundCornerBorderTransformation(int radius, float borderWidth, int color) {
        super();
        this.radius = radius;
        borderPaint = new Paint();
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setDither(true);
    }
    
    /**
     * outWidth and outHeight are not used; the result keeps the dimensions of the source.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                      int outWidth,
                                      int outHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[30] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 243);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        return roundCornersWithBorder(pool, toTransform);
    }

    private Bitmap roundCornersWithBorder(BitmapPool pool, Bitmap source) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[36] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, source}, this, 291);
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
        // For a 200x100 source with radius 10, aspect is 2, so each corner is an ellipse 20 wide
        // and 10 tall; a square source keeps 10 by 10.
        float aspect = (w == h) || !keepAspect ? 1.0f : w / h;
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rect, radius * aspect, radius, paint);
        // The border is drawn after the fill so it sits on top. The stroke is centred on the
        // rectangle's edge, so only the inner half of borderWidth falls inside the bitmap.
        canvas.drawRoundRect(rect, radius * aspect, radius, borderPaint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 10, border width 2 and white, the key text is the class name followed by
        // 10.0true2.0-1, so each distinct setting caches separately.
        messageDigest.update((RoundCornerBorderTransformation.class.getName() + radius + keepAspect
                + borderPaint.getStrokeWidth() + borderPaint.getColor())
                .getBytes(CHARSET));
    }
}
