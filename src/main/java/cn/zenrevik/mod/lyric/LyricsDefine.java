/*
 * Gathers the lyric module's shared width setting, small result holders and status enums used by
 * the fetch tasks and their listeners.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.util.DeviceUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public final class LyricsDefine {
	/**
	 * Computed once when the class loads: 400 if the screen width is still 0, else three eighths
	 * of it by integer division, so 1080 gives 405.
	 */
	public static int lyricWidth = DeviceUtils.screenWidth == 0 ? 400
			: (DeviceUtils.screenWidth * 3) / 8;

	public static class LyricsRange {
		public int start;
		public int end;
	}

	public static class LyricsTiming {
		//当前句子的开始时间偏移值
		Integer startTime;
		//当前句子的文字播放时间长度
		Integer endTime;
		//当前歌词的时间总长度（结束）
		Integer duration;
		//当前歌词每行在整个歌词中的索引值数据
		Integer offset;
		//当前歌词Lycs项所在的行数
		Integer index;
	}

	/**
	 * Filled by LyricsFetchTask.fetchLyricsFromUrl with text and type; it leaves url and fromCache
	 * unset.
	 */
	public static class LyricsResult {
		//当前下载歌曲的url
		String url;
		//歌词的文本内容
		String text;
		//如果当前获取歌词的结果是有歌词的话，对应的是类型LRC/LRCX/TXT
		LyricsType type;
		//歌词是否是从本地歌词文件中获取的
		boolean fromCache;
	}

	public static enum LyricsType {
		LRC, LRCX, TXT;

		/**
		 * True only for LRCX, unless the switch-gated proxy supplies the answer.
		 */
		public boolean isLrcx() {
			byte[] switches1 = SwordSwitches.switches1;
			if (switches1 != null && (switches1[640] >> 7 & 1) > 0) {
				SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5128);
				if (proxyResult.isSupported) {
					return (Boolean) proxyResult.result;
				}
			}
			return this == LRCX;
		}
	}

	public static enum DownloadStatus {
		// 开始下载
		BEGIN,
		// 下载成功
		SUCCESS,
		// 下载失败
		FAILED,
		//download none
		NONE
	}


	public static enum ProtocolType {
		//列表歌词加载类型
		LIST,
		//歌词内容加载类型
		CONTENT,
		//类型未知,需要重新加载
		NONE
	}

	public static enum LyricsSearchStatus {
		//初始化状态
		INITIALIZATION,
		//搜索中
		SEARCHING,
		//搜索成功
		SUCCESS,
		//搜索失败
		FAIL,
		//搜索取消
		CANCEL
	}
}
