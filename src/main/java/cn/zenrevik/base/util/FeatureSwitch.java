/*
 * Decides whether a feature is on. A supported SwordProxy result wins when its switch bit is set;
 * otherwise an integer read from ConfigStore decides.
 */
package cn.zenrevik.base.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.base.config.ConfigStore;

public final class FeatureSwitch {

	public static boolean isFeatureEnabled() {
		if ((SwordSwitches.switches1 != null) && (((SwordSwitches.switches1[89] >> 7) & 1) > 0)) {
			SwordProxyResult sr = SwordProxy.proxyOneArg(null,
					null, 720);
			if (sr.isSupported)
				return ((Boolean) sr.result).booleanValue();
		}
		int value = ConfigStore.getIntValue("", "", -1);
		// This is the same as value >= 1, so the fallback -1 or a stored 0 leaves the feature off.
		return value== 1 || value>=2;
	}

}
