/*
 * Contract for a music source that loads playlists asynchronously and reports through callbacks,
 * can be refreshed, and looks up a single Music by a track string.
 */
package app.playback;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.List;

// 音源Store
public interface MusicSource {

    /**
     * Result callback for loadPlaylist; onStart comes before the scan, onResult after it.
     */
    interface ListCallback {
        void onResult(boolean isNetError, int errorCode, int resultCount, ArrayList<Music> resultList);

        void onStart();
    }

    interface PageLoadCallback extends ListCallback {
        /**
         * Paged form of the list callback that adds a report for each page, with its page number.
         */
        void onPageLoaded(boolean isNetError, int errorCode, int page, ArrayList<Music> tracks);
    }

    boolean isReady();

    void loadPlaylist(List<String> playlistIds, boolean flag, ListCallback callback, List<String> ruleIds);

    void refresh();

    Music findMusic(String track);
}
