package downloadcheck;

import cn.zenrevik.base.bean.Music;

/**
 * Tells whether a song is already in the play-while-download cache.
 */
public interface DownloadChecker {
    boolean isDownloaded(Music music);
}
