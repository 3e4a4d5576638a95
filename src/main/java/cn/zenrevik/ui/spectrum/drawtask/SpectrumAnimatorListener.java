/*
 * Copies each animation frame's value into animatedValue of the SpectrumDrawTask held in owner,
 * which must be set before the animator starts.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.animation.ValueAnimator;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Stores the animator's current value in the owning draw task.
 */
class SpectrumAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	SpectrumDrawTask owner;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[837] >> 4 & 1) > 0
				&& SwordProxy.proxyOneArg(animation, this, 6701).isSupported) {
			return;
		}
		// The cast requires the animator to produce Float values, as ValueAnimator.ofFloat does.
		owner.animatedValue = (Float) animation.getAnimatedValue();
	}
}
