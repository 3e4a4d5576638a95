/*
 * A ValueAnimator subclass with a mutable static duration of 500 that is shared by every instance.
 */
package ui.particles;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

/**
 * 动效基础 ValueAnimator
 *
 */
public class ShineAnimator extends ValueAnimator {
    public static int duration = 500;

    static {
        new AccelerateInterpolator(0.6f);
    }
}
