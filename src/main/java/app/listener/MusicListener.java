package app.listener;

import app.download.model.MusicDownloadItem;
import cn.zenrevik.base.bean.Music;
import base.BaseView;

/**
 * Reports a Music with its index and key, plus download item events.
 */
public interface MusicListener extends BaseView {
    void onMusic(Music music, int index, String key);

    void onIndex(int index);

    void onItemSelected(MusicDownloadItem item);

    void onItemChanged(MusicDownloadItem item);
}
