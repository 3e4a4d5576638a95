package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

/**
 * Navigation actions from the collection page (my lists, vinyl) to the detail pages.
 */
public class MineSongListNavigator {

    /**
     * Song list detail page (SongListDetailFragmentArgs: "songlist").
     */
    @NonNull
    public static NavDirections songListDirections(@NonNull SongListInfo songList, String pageName,
                                                   SourceType pagePath) {
        Bundle args = new Bundle();
        args.putSerializable("songlist", songList);
        args.putString("keyPageName", pageName);
        args.putSerializable("keyPagePath", pagePath);
        return new NavDirectionsFactory.Action(R.id.action_myCollectionFragment_to_songListDetailFragment, args);
    }

    /**
     * Vinyl album page (VinylArgsParser: "albumInfo").
     */
    @NonNull
    public static NavDirections actionOpenVinylAlbum(@NonNull VinylAlbumInfo album, String pageName,
                                                     SourceType pagePath) {
        Bundle args = new Bundle();
        args.putSerializable("albumInfo", album);
        args.putString("keyPageName", pageName);
        args.putSerializable("keyPagePath", pagePath);
        return new NavDirectionsFactory.Action(R.id.action_myCollectionFragment_to_vinylFragment, args);
    }
}
