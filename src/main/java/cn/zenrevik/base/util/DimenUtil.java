/*
 * Reads dimension resources from a Context in three forms: a raw float, a truncated pixel offset
 * or a rounded pixel size. Each method first tests its own bit in SwordSwitches.switches1. If that
 * bit is set and SwordProxy reports the call supported, the proxy's result is returned and the
 * resource lookup is skipped.
 */
package cn.zenrevik.base.util;

import android.content.Context;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class DimenUtil {
	public static float getDimension2(Context context, int resId) {
		if ((SwordSwitches.switches1 != null)
				&& (((SwordSwitches.switches1[99] >> 4) & 1) > 0)) {
			SwordProxyResult sr = SwordProxy.proxyMoreArgs(new Object[] {
					context, Integer.valueOf(resId) }, null, 797);
			if (sr.isSupported)
				return ((Float) sr.result).floatValue();
		}
		// Only the float variant guards against a null Context, returning 0. The two pixel
		// variants use the Context directly.
		if (context == null)
			return 0.0F;
		return context.getResources().getDimension(resId);
	}

	public static int getDimensionPixelOffset2(Context context, int resId) {
		if ((SwordSwitches.switches1 != null)
				&& (((SwordSwitches.switches1[97] >> 3) & 1) > 0)) {
			SwordProxyResult sr = SwordProxy.proxyMoreArgs(new Object[] {
					context, Integer.valueOf(resId) }, null, 780);
			if (sr.isSupported)
				return ((Integer) sr.result).intValue();
		}
		return context.getResources().getDimensionPixelOffset(resId);
	}

	public static int getDimensionPixelSize2(Context context, int resId) {
		if ((SwordSwitches.switches1 != null)
				&& (((SwordSwitches.switches1[98] >> 3) & 1) > 0)) {
			SwordProxyResult sr = SwordProxy.proxyMoreArgs(new Object[] {
					context, Integer.valueOf(resId) }, null, 788);
			if (sr.isSupported)
				return ((Integer) sr.result).intValue();
		}
		// The size form rounds where the offset form truncates, so 10.6 px gives 11 here but 10
		// from getDimensionPixelOffset.
		return context.getResources().getDimensionPixelSize(resId);
	}
}
