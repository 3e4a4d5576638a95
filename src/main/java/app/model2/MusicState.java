/*
 * Pairs a Music with its download item and an enabled flag. Two distinct states count as equal
 * only when both download items exist and share a taskId.
 */
package app.model2;

import app.download.model.MusicDownloadItem;

import cn.zenrevik.base.bean.Music;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class MusicState {
	private Music music;
	private MusicDownloadItem downloadItem;
	private boolean enabled;
	
	public MusicDownloadItem getDownloadItem() {
		return downloadItem;
	}
	
	public Music getMusic() {
		return music;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDownloadItem(MusicDownloadItem downloadItem) {
		this.downloadItem = downloadItem;
	}

	@Override
	public boolean equals(Object o) {
		// When the switch bit tested here is set and the proxy reports the call as supported, the
		// proxy's result replaces the comparison below.
		byte[] switches1 = SwordSwitches.switches1;
		if(switches1 != null && (switches1[193] >> 2 & 1) > 0) {
			SwordProxyResult swordProxyResult=SwordProxy.proxyOneArg(o, this, 1547);
			//如果之前有被hook修改直接返回
			if(swordProxyResult.isSupported) return (Boolean)swordProxyResult.result;
		}
		if (this == o) {
			return true;
		}
		if (o != null && MusicState.class == o.getClass()) {
			MusicState that = (MusicState) o;
			// music and enabled are ignored, and two distinct states without download items are
			// unequal, although each state still equals itself through the identity check.
			if(downloadItem == null || that.downloadItem == null || downloadItem.taskId != that.downloadItem.taskId){
				return false;
			}
			return true;
		}
		return false;
	}

	public void setMusic(Music music) {
		this.music = music;
	}
}
