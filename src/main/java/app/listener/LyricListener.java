/*
 * Lyric callbacks: a download status with its text content, and a finished download with two Lyric
 * objects and a flag for whether they changed.
 */
package app.listener;

import cn.zenrevik.mod.lyric.Lyric;
import cn.zenrevik.mod.lyric.LyricsDefine;
import base.BaseView;

public interface LyricListener extends BaseView {
    void onLyricDownload(LyricsDefine.DownloadStatus status, String content);

    void onLyricDownloaded(LyricsDefine.DownloadStatus status, Lyric lyric, Lyric newLyric, boolean hasChanged);
}
