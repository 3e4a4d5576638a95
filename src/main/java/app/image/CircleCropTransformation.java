/*
 * Glide bitmap transformation that crops an image to a circle. transform passes the source to
 * circleCrop, which paints the centred square of the source through a bitmap shader into a square
 * pooled bitmap and leaves the area outside the circle transparent. Each method first checks a bit
 * in SwordSwitches.switches1; when that bit is set and the SwordProxy call reports isSupported, it
 * returns the proxy's result instead of running its own body. The disk cache key is the class name
 * alone, so every instance shares cached results.
 */
package app.image;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.GlideBitmapTransformation;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.security.MessageDigest;

public class CircleCropTransformation extends GlideBitmapTransformation {

    /**
     * The context is ignored and no state is kept, which is why a key made only from the class
     * name is enough.
     */
    public CircleCropTransformation(Context context) {
    }

    /**
     * outWidth and outHeight are not used; the output size comes only from the shorter side of the
     * source.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                      int outWidth,
                                      int outHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[23] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{pool, toTransform, outWidth, outHeight}, this, 190);
            if (result.isSupported) {
                return (Bitmap) result.result;
            }
        }
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[26] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{pool, source}, null, 211);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        if (source == null) return null;
        if (source.isRecycled()) {//Bitmap 已经被回收了
            return null;
        }

        // For example, 200x100 gives size 100. The shader is shifted so the circle
        // covers the centre 100x100 square.
        int size = Math.min(source.getWidth(), source.getHeight());

        // Asks Glide's pool for a size by size bitmap so memory can be reused; ARGB_8888 keeps an
        // alpha channel, so the corners outside the circle stay transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For a 100x200 source, size is 100 and the translation is (0, -50), so source rows 50 to
        // 149 land on the canvas.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // The shift halves size and rounds down: a 101-pixel side gives r 50, which is a circle of
        // diameter 100 centred at (50, 50).
        float r = size >> 1;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(CircleCropTransformation.class.getName().getBytes(CHARSET));
    }

}
