package cn.zenrevik.kwmusiccar.util;

import app.download.model.MusicDownloadItem;
import app.listener.MusicListener;
import cn.zenrevik.base.bean.Music;

/**
 * A download listener that ignores every event; callers override the ones they need.
 */
public class DownloadListenerAdapter implements MusicListener {
    @Override
    public void onMusic(Music music, int errorCode, String msg) {
    }

    @Override
    public void onIndex(int index) {
    }

    @Override
    public void onItemSelected(MusicDownloadItem item) {
    }

    @Override
    public void onItemChanged(MusicDownloadItem item) {
    }
}
