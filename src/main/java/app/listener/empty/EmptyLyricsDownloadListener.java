/*
 * Implements LyricListener with both download callbacks empty, so the download status and lyrics
 * passed in are ignored.
 */
package app.listener.empty;

import cn.zenrevik.mod.lyric.Lyric;
import cn.zenrevik.mod.lyric.LyricsDefine;

import app.listener.LyricListener;

public class EmptyLyricsDownloadListener implements LyricListener {
    public EmptyLyricsDownloadListener() {
    }
    
    @Override
    public void onLyricDownload(LyricsDefine.DownloadStatus status, String str) {
    }
    
    @Override
    public void onLyricDownloaded(LyricsDefine.DownloadStatus status, Lyric lyric, Lyric otherLyric, boolean flag) {
    }
}
