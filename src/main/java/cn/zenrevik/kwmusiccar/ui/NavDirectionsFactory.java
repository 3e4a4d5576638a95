package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

/**
 * Navigation actions from the home tabs (main fragment) to the detail pages. Each carries the
 * item under the key its page reads, plus the page name and path that BaseFragment reads back.
 */
public class NavDirectionsFactory {

    /**
     * Song list detail page (SongListDetailFragmentArgs: "songlist").
     */
    public static NavDirections buildSongListDirections(@NonNull SongListInfo songList, String pageName,
                                                        SourceType pagePath) {
        return pageAction(R.id.action_mainFragment_to_songListDetailFragment,
                "songlist", songList, pageName, pagePath);
    }

    /**
     * 5.1 album songs page (FiveOneMusicsFragmentArgs: "album").
     */
    public static NavDirections buildAlbumDirections(@NonNull AlbumInfo album, String pageName,
                                                     SourceType pagePath) {
        return pageAction(R.id.action_mainFragment_to_fiveOneMusicsFragment,
                "album", album, pageName, pagePath);
    }

    /**
     * Vinyl album page (VinylArgsParser: "albumInfo").
     */
    public static NavDirections buildVinylDirections(@NonNull VinylAlbumInfo album, String pageName,
                                                     SourceType pagePath) {
        return pageAction(R.id.action_mainFragment_to_vinylMusicFragment,
                "albumInfo", album, pageName, pagePath);
    }

    /**
     * The action actionId carrying item under key, with the page name and path; the other pages'
     * navigators build their actions here too.
     */
    public static NavDirections pageAction(int actionId, String key, Serializable item, String pageName,
                                           SourceType pagePath) {
        Bundle args = new Bundle();
        args.putSerializable(key, item);
        args.putString("keyPageName", pageName);
        args.putSerializable("keyPagePath", pagePath);
        return new Action(actionId, args);
    }

    /**
     * One navigation action with its arguments.
     */
    public static class Action implements NavDirections {
        private final int actionId;
        private final Bundle arguments;

        public Action(int actionId, @NonNull Bundle arguments) {
            this.actionId = actionId;
            this.arguments = arguments;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return arguments;
        }
    }
}
