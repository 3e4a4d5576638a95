/*
 * Download-side quality entry; returning true makes the last AuthInfo supply the reference bitrate
 * and format.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant$MusicQualityType;

public class DownloadAuthInfo extends QualityAuthInfo {

	public DownloadAuthInfo(MusicChargeConstant$MusicQualityType quality) {
		super(quality);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
