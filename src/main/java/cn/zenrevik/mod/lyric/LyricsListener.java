package cn.zenrevik.mod.lyric;

import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.lyric.LyricsDefine.LyricsSearchStatus;

import app.lifecycle.Releasable;

/**
 * Receives lyric download results and supplies status text and the current lyric state.
 */
public interface LyricsListener extends Releasable {

	/**
	 * 歌词下载结果的回调接口
	 *
	 * @param status        下载状态
	 * @param lyric         歌词
	 * @param secondlyric   第二行歌词
	 * @param needRefresh   是否需要重新刷新
	 */
	public void onLyricsDownloaded(DownloadStatus status, Lyric lyric, Lyric secondlyric, boolean needRefresh);

	/**
	 * 歌词下载回调需要的文本
	 *
	 * @param status 歌词的下载状态
	 * @param key    最后一次搜索获得的歌词内容的key
	 */
	public String getStatusText(DownloadStatus status, String key);

	public String getLyricsKey();

	/**
	 * Returns the lyric this listener currently holds.
	 */
	public Lyric getLyrics();

	public LyricsSearchStatus getSearchStatus();

	/**
	 * Path of the current song's cover image, or null.
	 */
	public String getCoverPath();

}
