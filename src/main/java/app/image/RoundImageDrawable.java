/*
 * Drawable that draws a bitmap clipped to a rounded rectangle, with a circle branch chosen by the
 * shape field. The constructors fix the bitmap, optionally scaling it to a target size, and set up
 * an anti-aliased paint whose shader samples that bitmap. setBounds records the rectangle that
 * draw later fills, and setCornerRadius sets the corner size as a share of the bitmap's width.
 * Every method except getOpacity and the constructors first checks a bit in
 * SwordSwitches.switches1 and returns SwordProxy's result, or returns early, when that bit is set
 * and the proxy reports isSupported.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class RoundImageDrawable extends Drawable {

	private Bitmap bitmap;
	private Paint paint;
	/**
	 * Length of the bitmap's shorter side; when shape is 2 it serves as the intrinsic size and the
	 * circle's diameter.
	 */
	private int diameter;
	private int circleRadius;

	/**
	 * Corner radius in pixels; it stays 30 until setCornerRadius replaces it.
	 */
	private int cornerRadius = 30;
	/**
	 * Stays null until setBounds runs, so the rounded-rectangle branch of draw needs setBounds to
	 * have been called first.
	 */
	private RectF bounds;

	// 1: rounded rectangle, 2: circle
	private int shape = 1;

	/**
	 * Decodes the resource at its own size; the zero target width skips scaling.
	 */
	public RoundImageDrawable(Context context, int id) {
		this(BitmapFactory.decodeResource(context.getResources(), id), 0, 0);
	}

	public RoundImageDrawable(Bitmap bitmap, int targetWidth, int targetHeight) {
		// Scaling happens only for a non-zero target width. For example, a 400x200 bitmap with a
		// 200x100 target is scaled by 0.5 on both axes into a new bitmap.
		if (targetWidth != 0) {
			Matrix matrix = new Matrix();
			matrix.postScale((float)targetWidth/bitmap.getWidth(), (float)targetHeight/bitmap.getHeight());
			this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}else {
			this.bitmap = bitmap;
		}
		paint = new Paint();
		// This helps give rounded corners
		paint.setAntiAlias(true);
		paint.setDither(true);
		// The shader maps bitmap pixels 1:1 from the canvas origin and is not scaled to bounds.
		// CLAMP repeats the edge pixels, so bounds larger than the bitmap show stretched edges
		// rather than repeated tiles.
		paint.setShader(new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		diameter = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
		circleRadius = diameter/2;
	}

	public void setCornerRadius(float percent) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[1] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(percent, this, 16).isSupported) {
			return;
		}
		// For example, 10 on a bitmap 300 pixels wide gives a radius of 30; the int cast drops any
		// fraction.
		cornerRadius = (int) (percent / 100 * bitmap.getWidth());
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[6] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 53).isSupported) {
			return;
		}
		// This gives rounded corners when drawing the bitmap
		if (shape == 2) {
			// The circle is centred half a diameter from the canvas origin, so it covers the
			// top-left square of the bitmap.
			canvas.drawCircle(diameter/2,diameter/2, circleRadius, paint);
		} else {
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
		}
	}

	@Override
	public int getIntrinsicHeight() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[9] >> 7 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 80);
			if (result.isSupported) {
				return (Integer) result.result;
			}
		}
		if (shape == 2) {
			return diameter;
		} else {
			return bitmap.getHeight();
		}
	}

	@Override
	public int getIntrinsicWidth() {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[10] >> 5 & 1) > 0) {
			SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 86);
			if (result.isSupported) {
				return (Integer) result.result;
			}
		}
		if (shape == 2) {
			return diameter;
		} else {
			return bitmap.getWidth();
		}
	}

	@Override
	public int getOpacity() {
		// We must override this method
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[8] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(alpha, this, 71).isSupported) {
			return;
		}
		paint.setAlpha(alpha);
		// invalidateSelf requests a redraw so the new alpha shows.
		invalidateSelf();
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[5] >> 1 & 1) > 0
				&& SwordProxy.proxyMoreArgs(new Object[]{left, top, right, bottom}, this, 42).isSupported) {
			return;
		}
		super.setBounds(left, top, right, bottom);
		// A float copy of the bounds is kept because drawRoundRect in draw takes a RectF.
		bounds = new RectF(left, top, right, bottom);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter cf) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[11] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(cf, this, 94).isSupported) {
			return;
		}
		// The filter is set on the shader paint, so it applies to every later draw.
		paint.setColorFilter(cf);
		invalidateSelf();
	}
	
	

}
