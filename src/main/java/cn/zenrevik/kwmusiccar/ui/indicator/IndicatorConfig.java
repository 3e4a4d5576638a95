/*
 * Holds the drawing settings IndicatorView reads, as plain public fields set either directly or
 * through Builder. Builder fills one IndicatorConfig, and build() returns that same object, so
 * setters called after build() still change it. Padding, gravity, colour and the highlight flag
 * have no Builder method and keep their defaults unless the fields are set directly.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * How IndicatorView draws the indicator under the tabs. mode 2 follows the tab text, 3 is a pill
 * around the text, 4 and 5 are a line of indicatorWidth centred under the tab, others span the
 * whole tab.
 */
public class IndicatorConfig {
    /**
     * Starts at 2, the text-following mode, when Builder.mode is never called.
     */
    public int mode = 2;
    public int indicatorHeight;
    public int indicatorWidth;
    public int cornerRadius;
    public int yOffset;
    public int horizontalPadding;
    public int verticalPadding;
    public int gravity = Gravity.BOTTOM;
    public int indicatorColor;
    public boolean roundLine;
    public boolean useHighlightColor;
    /**
     * Each config gets its own linear interpolators, so none need to be set for a plain indicator.
     */
    public Interpolator startInterpolator = new LinearInterpolator();
    public Interpolator endInterpolator = new LinearInterpolator();

    public static class Builder {
        private final IndicatorConfig config = new IndicatorConfig();

        public Builder lineHeight(int height) {
            config.indicatorHeight = height;
            return this;
        }

        public Builder lineWidth(int width) {
            config.indicatorWidth = width;
            return this;
        }

        public Builder roundLine(boolean round) {
            config.roundLine = round;
            return this;
        }

        public Builder roundRadius(int radius) {
            config.cornerRadius = radius;
            return this;
        }

        public Builder mode(int mode) {
            config.mode = mode;
            return this;
        }

        public Builder yOffset(int offset) {
            config.yOffset = offset;
            return this;
        }

        public Builder startInterpolator(Interpolator interpolator) {
            config.startInterpolator = interpolator;
            return this;
        }

        public Builder endInterpolator(Interpolator interpolator) {
            config.endInterpolator = interpolator;
            return this;
        }

        /**
         * Returns the builder's own config rather than a copy; one Builder yields one instance
         * however often build() is called.
         */
        public IndicatorConfig build() {
            return config;
        }
    }
}
