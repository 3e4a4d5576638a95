package app.listener;

import app.download.model.MusicDownloadItem;
import cn.zenrevik.base.bean.Music;
import base.BaseView;

/**
 * Reports a Music with the code and message of its download request, plus download item events.
 */
public interface MusicListener extends BaseView {
    void onMusic(Music music, int errorCode, String msg);

    void onIndex(int index);

    void onItemSelected(MusicDownloadItem item);

    void onItemChanged(MusicDownloadItem item);
}
