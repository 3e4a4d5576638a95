/*
 * Downloads one song's lyric text on a worker thread, parses it and reports the outcome through
 * LyricsNotifier. runTask rejects a missing request or empty address with NONE; handleRequest then
 * fetches with up to two attempts inside a 15 second budget, builds a TxtLyrics or a parsed Lyric
 * with its second row, and notifies SUCCESS or a status chosen from the result code. The inherited
 * cancelled flag is checked at the start, after each attempt and after each parse, and a task
 * found cancelled there returns without any notification.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsResult;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import model.LyricInfo;

/**
 * 拉取歌词的任务执行类。
 * <br>
 * 任务的相关状态和拉取结果会传递到{@link LyricsNotifier}。
 */
public final class LyricsFetchTask extends CancellableTask {

	/**
	 * Holds the address in text and the kind of lyric in type; a TXT type skips parsing.
	 */
	private LyricInfo request;

	public LyricsFetchTask(Music music, LyricInfo request) {
		super(music);
		this.request = request;
	}

	private void handleRequest(LyricInfo info) {

		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[645] >> 1 & 1) > 0) {
			SwordProxyResult proxyResult = SwordProxy.proxyOneArg(info, this, 5162);
			if (proxyResult.isSupported) {
				return;
			}
		}

		LyricsResult result = null;
		long start = System.currentTimeMillis();
		// A one-element array so fetchLyricsFromUrl can report its code back; handleRequest itself
		// only adds code 2 for a timeout.
		int[] resultCode = { 0 };
		boolean istxt = (LyricsType.TXT == info.type);
		int retry = 2;
		boolean timeout = false;

		// retry-- counts 2, 1, then stops at 0, so at most two fetches run; a non-null result or
		// the 15 second limit ends the loop sooner, and that limit is checked only after a fetch
		// returns.
		while (result == null && retry-- != 0 && !timeout) {
			// 下载，会更新resultCode
			result = fetchLyricsFromUrl(info.text, resultCode, istxt);
			if (System.currentTimeMillis() - start > 15 * 1000) {
				// 超过15s出结果
				resultCode[0] = 2;
				timeout = true;
			}

			if (cancelled) {
				return;
			}

		}

		if (cancelled) {
			return;
		}

		boolean hasLyric = false;

		if (result != null) {
			if (istxt) {
				// Plain text is not parsed: the whole body becomes a single line, passed as both
				// the lyric and its second row.
				TxtLyrics txtLyrics = new TxtLyrics();
				List<String> lrc = new ArrayList<String>();
				lrc.add(result.text);
				txtLyrics.setLines(lrc);

				if (cancelled) {
					return;
				}

				hasLyric = true;
				LyricsNotifier.notifyLyrics(music, DownloadStatus.SUCCESS, txtLyrics,
						txtLyrics, finished);
			} else {
				LrcParser parser;
				// LrcxParser is used through an LrcParser variable, so it must extend LrcParser.
				if (result.type.isLrcx()) {
					parser = new LrcxParser();
				} else {
					parser = new LrcParser();
				}

				Lyric lrc = parser.parse(result.text);

				if (cancelled) {
					return;
				}

				// A parse that yields null leaves hasLyric false and falls through to the
				// result-code switch, which reports FAILED for the code 0 or 2 a successful fetch
				// leaves.
				if (lrc != null) {
					hasLyric = true;

					// getSecondLyricType is not overridden in this class, so the second row uses
					// the base type 0.
					Lyric secondLrc = lrc.createSecondLyric(getSecondLyricType());
					LyricsNotifier.notifyLyrics(music, DownloadStatus.SUCCESS, lrc,
							secondLrc, finished);
				}
			}
		}

		// 没有得到歌词时，按结果码通知
		if (!hasLyric) {

			// Codes 0, 1 and 2 all notify FAILED; 3 notifies NONE, and any other value sends
			// nothing.
			switch (resultCode[0]) {
			case 0:
				LyricsNotifier.notifyLyricsStatus(music, DownloadStatus.FAILED,
						finished);
				break;

			case 1:
			case 2:
				// 网络错误或超时
			    LyricsNotifier.notifyLyricsStatus(music, DownloadStatus.FAILED,
                        finished);
				break;

			case 3:
				// 歌词任务执行被取消
				LyricsNotifier.notifyLyricsStatus(music, DownloadStatus.NONE,
						finished);
				break;
			}
		}
	}

	/**
	 * 真正通过网络去拉去歌词文本
	 *
	 * @param url
	 *            要拉取的url
	 * @param resultCode
	 *            结果码 0-表示下载失败，1表示网络返回问题，2表示网络请求超时, 3表示取消任务
	 * @param istxt
	 *            是否是txt歌词
	 * @return 一个{@link LyricsResult}实例
	 */
	public static LyricsResult fetchLyricsFromUrl(String url, int[] resultCode,
			boolean istxt) {

		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[652] >> 0 & 1) > 0) {
			SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{url, resultCode, istxt}, null, 5217);
			if (proxyResult.isSupported) {
				return (LyricsResult) proxyResult.result;
			}
		}

		// The code is reset to 0 first, so an empty address returns null with code 0, while an
		// empty response sets 1.
		if (resultCode != null) {
			resultCode[0] = 0;
		}

		if (TextUtils.isEmpty(url)) {
			return null;
		}

		HttpSession session = new HttpSession();
		session.setTimeout(15 * 1000L);

		// The body is decoded as GBK; a null or empty string counts as a network failure.
		String lyrics = session.getString(url, "GBK");
		if (TextUtils.isEmpty(lyrics)) {
			if (resultCode != null) {
				resultCode[0] = 1;
			}

			return null;
		}

		LyricsResult result = new LyricsResult();
		result.text = lyrics;
		// Example for the LRCX test below: a body containing [00:01.00]<0,300>word is LRCX, while
		// [00:01.00]word is LRC; (?s) lets the match span every line of the body.
		if (istxt) {
			result.type = LyricsType.TXT;
		} else {
			// Text whose lines time each word with <start,length> tags is LRCX.
			result.type = lyrics.matches("(?s).*\\]\\s*<-?\\d+,-?\\d+.*") ? LyricsType.LRCX : LyricsType.LRC;
		}

		return result;
	}

	@Override
	public void runTask() {

		byte[] switches1 = SwordSwitches.switches1;
		if (switches1 != null && (switches1[643] >> 3 & 1) > 0) {
			SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5148);
			if (proxyResult.isSupported) {
				return;
			}
		}

		if (cancelled) {
			return;
		}

		// A null request and an empty address both report NONE rather than FAILED, and no download
		// is attempted.
		if (request == null) {
			LyricsNotifier.notifyLyricsStatus(music, LyricsDefine.DownloadStatus.NONE, finished);
			return;
		}

		if (TextUtils.isEmpty(request.text)) {
			LyricsNotifier.notifyLyricsStatus(music, LyricsDefine.DownloadStatus.NONE, finished);
			return;
		}

		handleRequest(request);
	}

}
