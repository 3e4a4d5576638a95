/*
 * Draws a speech-bubble background behind a RelativeLayout's children: a rectangle inset by
 * padding plus a triangular leg, rounded by a CornerPathEffect on the paint. init reads XML
 * attributes, sets up both paints and builds the leg once. setLeg picks the side and offset, and
 * onDraw places and rotates the leg with createLegMatrix on every draw. Each of these methods
 * first checks a SwordSwitches bit; when the bit is set and the SwordProxy call reports support,
 * the method returns without running its own body.
 */
package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccar.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class BubbleView extends RelativeLayout {
    public int padding = 30;
    public int legSize = 30;
    public float strokeWidth = 2.0F;
    public float cornerRadius = 8.0F;
    public int fillColor = Color.argb(100, 0, 0, 0);
    public int strokeColor = -1;
    /**
     * Computed from the default padding and legSize, and recomputed by init after attributes are
     * read. It is the least distance kept between the leg and the ends of its side.
     */
    public float arrowExtent = (float)(this.padding + this.legSize);
    private Paint strokePaint = null;
    private final Path bubblePath = new Path();
    private final Path legPath = new Path();
    private final Paint fillPaint = new Paint(4);
    /**
     * Offset in pixels along the chosen side. createLegMatrix raises any value below arrowExtent
     * to arrowExtent, so the default 0.75 becomes 60 with the default sizes.
     */
    private float legPosition = 0.75F;
    /**
     * A value of 1 measures the offset from the right edge for TOP and BOTTOM legs, and other
     * values measure from the left.
     */
    private int legAlignment = 0;
    private BubbleLegOrientation legOrientation;

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.legOrientation = BubbleView.BubbleLegOrientation.LEFT;
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[49] >> 0 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{context, attrs}, this, 393).isSupported) {
            return;
        }

        this.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        if (attrs != null) {
            // Indices are positions within R.styleable.bubble, and each read falls back to the
            // field's current value.
            TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.bubble);

            try {
                this.padding = types.getDimensionPixelSize(4, this.padding);
                this.fillColor = types.getInt(5, this.fillColor);
                this.legSize = types.getDimensionPixelSize(3, this.legSize);
                this.arrowExtent = (float)(this.padding + this.legSize);
                this.strokeWidth = types.getFloat(2, this.strokeWidth);
                this.cornerRadius = types.getFloat(1, this.cornerRadius);
                this.strokeColor = types.getInt(0, this.strokeColor);
            } finally {
                types.recycle();
            }
        }

        this.fillPaint.setColor(this.fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setStrokeCap(Paint.Cap.BUTT);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStrokeWidth(this.strokeWidth);
        this.fillPaint.setStrokeJoin(Paint.Join.MITER);
        this.fillPaint.setPathEffect(new CornerPathEffect(this.cornerRadius));
        // 1 is LAYER_TYPE_SOFTWARE, which renders this view in software so the shadow layer set
        // below is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(1, this.fillPaint);
        }

        // Copies fillPaint before the shadow is added, so strokePaint keeps the FILL style and
        // corner effect but has no shadow.
        this.strokePaint = new Paint(this.fillPaint);
        this.strokePaint.setColor(this.strokeColor);
        Shader shader = new LinearGradient(100.0F, 0.0F, 100.0F, 200.0F, this.strokeColor, this.strokeColor, Shader.TileMode.CLAMP);
        this.strokePaint.setShader(shader);
        this.setLayerType(1, this.strokePaint);
        this.fillPaint.setShadowLayer(2.0F, 2.0F, 5.0F, this.fillColor);
        this.buildLegPath();
        this.setPadding(this.padding, this.padding, this.padding, this.padding);
    }

    /**
     * For LEFT with h = 200, arrowExtent 60 and legPosition 100, legOffset is 100 and y = min(100,
     * 140) = 100, so the tip sits at (0, 100). For TOP with alignment 1 and w = 300, x = min(200,
     * 240) = 200.
     */
    private Matrix createLegMatrix(float w, float h) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[59] >> 0 & 1) > 0) {
            SwordProxyResult swordResult = SwordProxy.proxyMoreArgs(new Object[]{w, h}, this, 473);
            if (swordResult.isSupported) {
                return (Matrix) swordResult.result;
            }
        }

        float legOffset = Math.max(this.legPosition, this.arrowExtent);
        float legY = Math.min(legOffset, h - this.arrowExtent);
        Matrix matrix = new Matrix();
        float x = w;
        float y = h;

        switch(this.legOrientation) {
            case TOP:
                if (this.legAlignment == 1) {
                    x = Math.min(w - legOffset, w - this.arrowExtent);
                } else {
                    x = Math.min(legOffset, w - this.arrowExtent);
                }

                // The leg path points toward -x, so turns of 90, 180 and 270 degrees make it point
                // up, right and down, and the translate below puts the tip on that edge.
                matrix.postRotate(90.0F);
                y = 0.0F;
                break;
            case RIGHT:
                y = Math.min(legOffset, h - this.arrowExtent);
                matrix.postRotate(180.0F);
                break;
            case BOTTOM:
                if (this.legAlignment == 1) {
                    x = Math.min(w - legOffset, w - this.arrowExtent);
                } else {
                    x = Math.min(legOffset, w - this.arrowExtent);
                }

                matrix.postRotate(270.0F);
                break;
            // LEFT and NONE both take this branch.
            default:
                y = legY;
                x = 0.0F;
                break;
        }

        matrix.postTranslate(x, y);
        return matrix;
    }

    private void buildLegPath() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[56] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 455).isSupported) {
            return;
        }

        // The tip is at the origin and the base 1.5 × padding away; with padding 30 the points are
        // (0,0), (45,-20) and (45,20). The path is built once in init, so later padding changes do
        // not resize it.
        this.legPath.moveTo(0.0F, 0.0F);
        this.legPath.lineTo((float)this.padding * 1.5F, -((float)this.padding) / 1.5F);
        this.legPath.lineTo((float)this.padding * 1.5F, (float)this.padding / 1.5F);
        this.legPath.close();
    }

    /**
     * Only stores the values, so the new leg appears on the next onDraw.
     */
    public void setLeg(BubbleLegOrientation orientation, float position, int align) {
        this.legPosition = position;
        this.legOrientation = orientation;
        this.legAlignment = align;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[61] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(canvas, this, 490).isSupported) {
            return;
        }

        float w = (float)canvas.getWidth();
        float h = (float)canvas.getHeight();
        this.bubblePath.rewind();
        RectF rect = new RectF((float)this.padding, (float)this.padding, w - (float)this.padding, h - (float)this.padding);
        // The corners are square here, and the rounding comes from the CornerPathEffect on the
        // paints.
        this.bubblePath.addRoundRect(rect, 0.0F, 0.0F, Path.Direction.CW);
        this.bubblePath.addPath(this.legPath, this.createLegMatrix(w, h));
        canvas.drawPath(this.bubblePath, this.fillPaint);
        // The second pass shrinks the same path about the centre by strokeWidth in total per axis.
        // For example, w = 200 and strokeWidth 2 give scaleX 0.99, about 1 px in from each side.
        float scaleX = (w - this.strokeWidth) / w;
        float scaleY = (h - this.strokeWidth) / h;
        canvas.scale(scaleX, scaleY, w / 2.0F, h / 2.0F);
        canvas.drawPath(this.bubblePath, this.strokePaint);
    }

    public enum BubbleLegOrientation {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
        NONE
    }
}
