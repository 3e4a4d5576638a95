/*
 * Builds the navigation action to a song list's detail page, passing the list under the key
 * "songlist" together with the page name and source path through NavDirectionsFactory.pageAction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

/**
 * Navigation from the VIP song list page to a list's detail page (SongListDetailFragmentArgs).
 */
public class VipSongListFragmentDirections {
    @NonNull
    public static NavDirections actionToSongList(@NonNull SongListInfo songList, String pageName,
                                                 SourceType pagePath) {
        // The key "songlist" is the name the detail page's arguments read the list from.
        return NavDirectionsFactory.pageAction(R.id.action_vipSongListFragment_to_songListDetailFragment,
                "songlist", songList, pageName, pagePath);
    }
}
