package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccar.ui.bean.KwMusic;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

/**
 * Navigation actions from the search page (and its result tabs) to the detail pages.
 */
public class SongListNavigator {

    /**
     * Song list detail page (SongListDetailFragmentArgs: "songlist").
     */
    @NonNull
    public static NavDirections songListDirections(@NonNull SongListInfo songList, String pageName,
                                                   SourceType pagePath) {
        return NavDirectionsFactory.pageAction(R.id.action_searchFragment_to_songListDetailFragment,
                "songlist", songList, pageName, pagePath);
    }

    /**
     * MV page playing the videos of music (MvFragment: "kwmusic").
     */
    @NonNull
    public static NavDirections musicDirections(@NonNull KwMusic music) {
        Bundle args = new Bundle();
        args.putSerializable("kwmusic", music);
        return new NavDirectionsFactory.Action(R.id.action_searchFragment_to_mvFragment, args);
    }

    /**
     * Album page (AlbumMusicFragment: "key_songlist_info").
     */
    @NonNull
    public static NavDirections albumDirections(@NonNull AlbumInfo album) {
        Bundle args = new Bundle();
        args.putSerializable("key_songlist_info", album);
        return new NavDirectionsFactory.Action(R.id.action_searchFragment_to_albumMusicFragment, args);
    }
}
