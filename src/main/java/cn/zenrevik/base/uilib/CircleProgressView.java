/*
 * Shows an image clipped to a circle that turns by a shared rotation angle, with a progress ring
 * drawn around it. Every image setter turns its input into sourceBitmap and calls updateShader,
 * which builds a clamped BitmapShader, sizes ringRect, imageRect and radius from the view size,
 * then has updateMatrix scale and centre the bitmap crop-style; onSizeChanged reruns that path.
 * onDraw paints from that state plus the fraction passed to setProgress. Each method first checks
 * one bit of SwordSwitches.switches1, and when it is set and SwordProxy reports the call
 * supported, the proxy's result replaces the method's own body.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.util.ImageViewUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class CircleProgressView extends ImageView {
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private final RectF imageRect = new RectF();
    private final RectF ringRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    /**
     * Static, so it is built once in updateShader and shared by all instances; its colour and
     * stroke width come from whichever instance first reaches that code.
     */
    private static Paint trackPaint = null;
    private static Paint progressPaint = null;
    private long viewId;
    private boolean tracked;
    private boolean ready;
    /**
     * Has no initializer, so a true value written while the ImageView constructor runs survives
     * into this class's constructor, which then replays updateShader.
     */
    private boolean pendingLayout;
    private Bitmap sourceBitmap;
    private int bitmapHeight;
    private int bitmapWidth;
    private BitmapShader bitmapShader;
    private float radius;
    private int trackColor = Color.YELLOW;
    private int progressColor = Color.YELLOW;
    private int strokeWidth = 0;
    /**
     * Fraction of the ring to fill, where 1 sweeps the whole circle.
     */
    private float progress;

    public CircleProgressView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public CircleProgressView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        super.setScaleType(ScaleType.CENTER_CROP);
        TypedArray attributes = context.obtainStyledAttributes(set, cn.zenrevik.kwmusiccar.R.styleable.CircleImageView);
        // Attribute index 0 of the CircleImageView styleable switches on registration with
        // ImageViewUtils.
        tracked = attributes.getBoolean(0, false);
        attributes.recycle();
        if (tracked) {
            // Increments the shared counter first, so the first tracked view gets 1; views that
            // are not tracked keep id 0.
            viewId = ++ImageViewUtils.idCounter;
            ImageViewUtils.register(viewId, this);
        }

        progressColor = SkinManager.getInstance().getColor(R.color.seekbar_mini_bg);
        trackColor = SkinManager.getInstance().getColor(R.color.seekbar_mini_Border_bg);
        strokeWidth = getResources().getDimensionPixelOffset(R.dimen.x3);

        // From here updateShader may run its full body, since the colours and stroke width it
        // copies into the paints are now set.
        ready = true;
        if (pendingLayout) {
            updateShader();
            pendingLayout = false;
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[70] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(drawable, this, 566);
            if (proxyResult.isSupported) return (Bitmap) proxyResult.result;
        }

        Bitmap bitmap = null;

        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {

            // The drawable's own bitmap is used directly rather than redrawn.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            if (drawable instanceof ColorDrawable) {
                // A single pixel is enough because the CLAMP shader repeats the edge pixel,
                // filling the circle with the colour.
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {

                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }
            Canvas canvas = new Canvas(bitmap);
            // Stretches the drawable over the whole bitmap so nothing is left transparent.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            // With no bitmap, updateShader returns early and the previous shader and geometry stay
            // in use.
            return null;
        }
        return bitmap;
    }

    private void updateShader() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[77] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 621);
            if (proxyResult.isSupported) return;
        }

        // Defer until the constructor has finished initialising the view
        if (!ready) {
            // The ImageView constructor can call the overridden image setters before this class's
            // fields and paint colours are set, so the work is flagged and run at the end of the
            // constructor.
            pendingLayout = true;
            return;
        }

        if (sourceBitmap == null) {
            return;
        }
        // CLAMP extends edge pixels past the bitmap, so any shader area outside the scaled image
        // shows edge colour, not tiles.
        bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);

        // Only the first call anywhere creates the shared paints; later calls and other instances
        // reuse them as they are.
        if (trackPaint == null) {
            trackPaint = new Paint();
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setAntiAlias(true);
            trackPaint.setColor(trackColor);
            trackPaint.setStrokeWidth(strokeWidth);
        }

        if (progressPaint == null) {
            progressPaint = new Paint();
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setAntiAlias(true);
            progressPaint.setColor(progressColor);
            progressPaint.setStrokeWidth(strokeWidth);
        }

        this.bitmapHeight = sourceBitmap.getHeight();
        this.bitmapWidth = sourceBitmap.getWidth();

        // Insetting by half the stroke keeps the whole stroke inside the view, since a stroke is
        // centred on its path.
        ringRect.set(strokeWidth / 2.0f, strokeWidth / 2.0f, getWidth() - strokeWidth / 2.0f, getHeight() - strokeWidth / 2.0f);

        float ringRadius = Math.min((ringRect.height() - strokeWidth) / 2.0f, (ringRect.width() - strokeWidth) / 2.0f);

        // Gives updateMatrix the area the bitmap is fitted into; it starts strokeWidth in from the
        // top-left corner.
        imageRect.set(strokeWidth, strokeWidth, ringRect.width(), ringRect.height());

        // For a 100x80 view with a stroke of 3, radius is min(50, 40) - 3 = 37, so the image
        // circle ends inside the ring.
        radius = Math.min(getWidth() >> 1, getHeight() >> 1) - strokeWidth;

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[79] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 638);
            if (proxyResult.isSupported) return;
        }

        float dy = 0, dx = 0;
        float scale = 1.0f;

        // Clears any previous scale and translation before the new values are applied.
        shaderMatrix.set(null);

        // Picks the crop scale: a 200x100 bitmap in a 100x100 imageRect gives 20000 > 10000, so
        // scale = 100/100 = 1 and dx = (100 - 200) * 0.5 = -50, centring the wider image and
        // cutting its sides.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adding 0.5 before the int cast rounds the offset to whole pixels (-50 becomes -49), and
        // strokeWidth moves it to the imageRect origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + strokeWidth, (int) (dy + 0.5f) + strokeWidth);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    public long getViewId() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[60] >> 0 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 481);
            if (proxyResult.isSupported) return (Long) proxyResult.result;
        }

        return viewId;
    }

    public void setProgress(float progress) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[62] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(progress, this, 501);
            if (proxyResult.isSupported) return;
        }

        // Stored without clamping; onDraw sweeps 360 times this value.
        this.progress = progress;
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        // Always reports CENTER_CROP, matching what updateMatrix does whatever the super class
        // holds.
        return defaultScaleType;
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[56] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(canvas, this, 452);
            if (proxyResult.isSupported) return;
        }

        if (getDrawable() == null) {
            return;
        }

        // Rotating the canvas around the centre turns the image by the angle shared through
        // ImageViewUtils.
        canvas.rotate(ImageViewUtils.rotateAngle, getWidth() >> 1, getHeight() >> 1);
        canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, radius, imagePaint);
        canvas.drawArc(ringRect, -90, 360, false, trackPaint);
        // Subtracting the rotation angle cancels the canvas rotation, so the progress arc still
        // starts at the top; a progress of 0.25 sweeps 90 degrees clockwise.
        canvas.drawArc(ringRect, -90 - ImageViewUtils.rotateAngle, 360 * progress, false, progressPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[58] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{width, height, oldWidth, oldHeight}, this, 472);
            if (proxyResult.isSupported) return;
        }

        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Ring, image area, radius and matrix all depend on getWidth and getHeight, so they are
        // rebuilt at each new size.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[64] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(bm, this, 517);
            if (proxyResult.isSupported) return;
        }

        super.setImageBitmap(bm);
        sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[65] >> 7 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(drawable, this, 528);
            if (proxyResult.isSupported) return;
        }

        super.setImageDrawable(drawable);
        // The super call runs first so the stored drawable and the converted bitmap match.
        sourceBitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[67] >> 2 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(resId, this, 539);
            if (proxyResult.isSupported) return;
        }

        super.setImageResource(resId);
        // The super class loads the resource, and the drawable it now holds is what gets
        // converted.
        sourceBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[54] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(scaleType, this, 438);
            if (proxyResult.isSupported) return;
        }

        // Only CENTER_CROP is accepted, and even that is not passed on; the constructor sets it
        // directly through super.setScaleType.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

}
