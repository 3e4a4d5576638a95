/*
 * Draws a rounded, gradient-filled bar that follows the pager's scroll position across a row of
 * tabs. The caller first supplies tab geometry through setItems. Each onPageScrolled call then
 * interpolates the bar's left and right edges between the current and next TabItem, fixes its top
 * and bottom once, and invalidates so onDraw paints the stored bounds. The IndicatorConfig given
 * at construction selects how edges are measured (mode), the vertical placement and the
 * interpolators, and mode 3 writes a derived corner radius back into it.
 */
package indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import indicatorutil.TabHelper;

import cn.zenrevik.kwmusiccar.ui.indicator.IndicatorConfig;
import cn.zenrevik.kwmusiccar.ui.indicator.PagerIndicator;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import indicatordata.TabItem;

@SuppressLint("ViewConstructor")
public class IndicatorView extends View implements PagerIndicator {

    private Paint paint;
    /**
     * Shared by onPageScrolled, which writes it, and onDraw, which paints it; left and right
     * change on each scroll while top and bottom are set only once.
     */
    private RectF bounds = new RectF();
    /**
     * Set by the first scroll that reaches the vertical-placement code, so top and bottom come
     * from getHeight() at that call and are kept afterwards.
     */
    private boolean laidOut;
    private int startColor;
    private int centerColor;
    private int endColor;
    private LinearGradient gradient = null;
    private List<TabItem> items;
    private IndicatorConfig config;

    /**
     * config is stored before init() runs because updateColor reads config.useHighlightColor.
     */
    public IndicatorView(Context context, @NonNull IndicatorConfig config) {
        super(context);

        this.config = config;
        init();
    }

    private void init() {
        byte[] switches1 = SwordSwitches.switches1;
        // When the checked bit of SwordSwitches.switches1 is set and SwordProxy reports the call
        // as supported, the method returns before its own body; updateColor, onDraw and
        // onPageScrolled open with the same check.
        if (switches1 != null && (switches1[492] >> 1 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 3938).isSupported) return;
        }
        // The paint must exist before updateColor, which sets its colour.
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        updateColor();
        startColor = SkinManager.getInstance().getColor(R.color.indicatorview_start);
        centerColor = SkinManager.getInstance().getColor(R.color.indicatorview_center);
        endColor = SkinManager.getInstance().getColor(R.color.indicatorview_end);
    }

    private void updateColor() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[507] >> 1 & 1) > 0) {
            if (SwordProxy.proxyOneArg(null, this, 4058).isSupported) return;
        }
        // Highlight mode takes the skin's highlight text colour; otherwise the configured
        // indicatorColor is used.
        if (config.useHighlightColor) {
            paint.setColor(SkinManager.getInstance().getColor(R.color.text_color_highlight));
        } else {
            paint.setColor(getNormalColor());
        }
    }

    @Override
    public void setItems(List<TabItem> items) {
        this.items = items;
    }

    public int getNormalColor() {
        // Returns 0 when no config is present.
        if (config == null) return 0;
        return config.indicatorColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[494] >> 1 & 1) > 0) {
            if (SwordProxy.proxyOneArg(canvas, this, 3954).isSupported) return;
        }
        super.onDraw(canvas);
        // Rebuilt from the current bounds on every draw and run diagonally from top-left to
        // bottom-right; with a null positions array the three skin colours are spaced evenly, and
        // CLAMP extends the end colours past that span.
        gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom,
                new int[]{startColor, centerColor, endColor},
                null, Shader.TileMode.CLAMP);
        // Once set, the shader supplies the fill colours for the rounded rectangle.
        paint.setShader(gradient);
        canvas.drawRoundRect(bounds, config.cornerRadius, config.cornerRadius, paint);
    }

    /**
     * 界面滑动之后调用此方法
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[502] >> 2 & 1) > 0) {
            Object[] params = new Object[3];
            params[0] = position;
            params[1] = positionOffset;
            params[2] = positionOffsetPixels;
            if (SwordProxy.proxyMoreArgs(params, this, 4019).isSupported) return;
        }

        float left, right;

        // Nothing moves until items holds at least one tab.
        if (items == null || items.isEmpty()) return;

        TabItem current = TabHelper.getTabItem(items, position);
        TabItem next = TabHelper.getTabItem(items, position + 1);

        // Mode 2 follows the edges of the tab's content rather than the whole tab.
        if (config.mode == 2) {

            left = current.contentLeft;
            right = current.contentRight;
            float nextLeft = next.contentLeft;
            float nextRight = next.contentRight;

            // Each edge moves toward the next tab's edge by the interpolated offset: with left
            // 100, next left 200 and an interpolation of 0.5, left becomes 150. Separate start and
            // end interpolators let the two edges move at different rates.
            left = left + (nextLeft - left) * config.startInterpolator.getInterpolation(positionOffset);
            right = right + (nextRight - right) * config.endInterpolator.getInterpolation(positionOffset);
        } else if (config.mode == 3) {

            left = current.contentLeft;
            right = current.contentRight;
            float nextLeft = next.contentLeft;
            float nextRight = next.contentRight;

            left = left + (nextLeft - left) * config.startInterpolator.getInterpolation(positionOffset);
            right = right + (nextRight - right) * config.endInterpolator.getInterpolation(positionOffset);

            // 设置顶部和底部
            int padding = (getHeight() - current.contentHeight()) / 2;
            // Centres the bar on the content height: a 60 px view with 30 px content gives padding
            // 15, and a verticalPadding of 5 then yields top 10 and bottom 50.
            if (!laidOut) {
                bounds.top = padding - config.verticalPadding;
                bounds.bottom = (getHeight() - padding) + config.verticalPadding;

                // Half the bar's height makes the ends fully round (40 px tall gives radius 20);
                // the value goes into the shared config, which onDraw reads.
                config.cornerRadius = (int) ((bounds.bottom - bounds.top) / 2);
                laidOut = true;
            }
        } else if (config.mode == 4) {
            int rid = config.indicatorWidth;

            // Centres a bar of indicatorWidth inside the whole tab; the shift applies after the
            // subtraction, so a tab at left 100 and width 80 with width 40 gives left 120 and
            // right 160.
            left = current.left + (current.width() - rid >> 1);
            right = current.left + (current.width() + rid >> 1);
            float nextLeft = next.left + (next.width() - rid >> 1);
            float nextRight = next.left + (next.width() + rid >> 1);

            left = left + (nextLeft - left) * config.startInterpolator.getInterpolation(positionOffset);
            right = right + (nextRight - right) * config.endInterpolator.getInterpolation(positionOffset);
        } else if (config.mode == 5) {
            int w = config.indicatorWidth;
            int currentLeft = current.contentLeft;
            int currentRight = current.contentRight;
            int nextLeft = next.contentLeft;
            int nextRight = next.contentRight;

            // Centres a bar of indicatorWidth on the content midpoint: content from 100 to 180
            // with width 40 gives (280 - 40) >> 1 = 120 and (280 + 40) >> 1 = 160.
            left = currentLeft + currentRight - w >> 1;
            right = currentLeft + currentRight + w >> 1;
            float targetLeft = nextLeft + nextRight - w >> 1;
            float targetRight = nextLeft + nextRight + w >> 1;

            left = left + (targetLeft - left) * config.startInterpolator.getInterpolation(positionOffset);
            right = right + (targetRight - right) * config.endInterpolator.getInterpolation(positionOffset);
        } else {
            // Any other mode spans the full tab from left to right.
            left = current.left;
            right = current.right;
            float nextLeft = next.left;
            float nextRight = next.right;

            left = left + (nextLeft - left) * config.startInterpolator.getInterpolation(positionOffset);
            right = right + (nextRight - right) * config.endInterpolator.getInterpolation(positionOffset);
        }

        // horizontalPadding shrinks the bar by the same amount on both sides.
        bounds.left = left + config.horizontalPadding;
        bounds.right = right - config.horizontalPadding;

        // Mode 3 has already fixed its top and bottom above.
        if (config.mode != 3) {
            if (!laidOut) {
                int gravity = config.gravity;
                // Only TOP and BOTTOM place the bar; for any other gravity top and bottom keep
                // their values, and laidOut is still set.
                if (gravity == Gravity.TOP) {
                    bounds.top = config.yOffset;
                    bounds.bottom = bounds.top + config.indicatorHeight;
                } else if (gravity == Gravity.BOTTOM) {
                    // yOffset lifts the bar up from the view's bottom edge.
                    bounds.top = getHeight() - config.indicatorHeight - config.yOffset;
                    bounds.bottom = getHeight() - config.yOffset;
                }
                laidOut = true;
            }
        }
        // 重绘
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

}
