/*
 * Two factories that both delegate to NavDirectionsFactory.pageAction and differ only in their
 * action id and argument key; the page name and path are passed through unchanged.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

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
        // The "songlist" key must match what SongListDetailFragmentArgs reads; the search page
        // uses the same key with its own action id.
        return NavDirectionsFactory.pageAction(R.id.action_myCollectionFragment_to_songListDetailFragment,
                "songlist", songList, pageName, pagePath);
    }

    /**
     * Vinyl album page (VinylArgsParser: "albumInfo").
     */
    @NonNull
    public static NavDirections actionOpenVinylAlbum(@NonNull VinylAlbumInfo album, String pageName,
                                                     SourceType pagePath) {
        // The "albumInfo" key must match what VinylArgsParser reads.
        return NavDirectionsFactory.pageAction(R.id.action_myCollectionFragment_to_vinylFragment,
                "albumInfo", album, pageName, pagePath);
    }
}
