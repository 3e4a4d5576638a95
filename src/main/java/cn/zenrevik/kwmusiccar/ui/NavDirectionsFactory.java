package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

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
        Bundle args = pageArgs(pageName, pagePath);
        args.putSerializable("songlist", songList);
        return new Action(R.id.action_mainFragment_to_songListDetailFragment, args);
    }

    /**
     * 5.1 album songs page (FiveOneMusicsFragmentArgs: "album").
     */
    public static NavDirections buildAlbumDirections(@NonNull AlbumInfo album, String pageName,
                                                     SourceType pagePath) {
        Bundle args = pageArgs(pageName, pagePath);
        args.putSerializable("album", album);
        return new Action(R.id.action_mainFragment_to_fiveOneMusicsFragment, args);
    }

    /**
     * Vinyl album page (VinylArgsParser: "albumInfo").
     */
    public static NavDirections buildVinylDirections(@NonNull VinylAlbumInfo album, String pageName,
                                                     SourceType pagePath) {
        Bundle args = pageArgs(pageName, pagePath);
        args.putSerializable("albumInfo", album);
        return new Action(R.id.action_mainFragment_to_vinylFragment, args);
    }

    private static Bundle pageArgs(String pageName, SourceType pagePath) {
        Bundle args = new Bundle();
        args.putString("keyPageName", pageName);
        args.putSerializable("keyPagePath", pagePath);
        return args;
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
