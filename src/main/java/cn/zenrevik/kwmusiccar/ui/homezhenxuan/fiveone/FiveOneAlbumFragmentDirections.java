/*
 * Builds the navigation action from the 5.1 album page to the album's songs page, packing the
 * album under "album" with the page name and path through NavDirectionsFactory.pageAction.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.kwmusiccar.ui.NavDirectionsFactory;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

/**
 * Navigation from the 5.1 album page to an album's songs (FiveOneMusicsFragmentArgs).
 */
public class FiveOneAlbumFragmentDirections {
    @NonNull
    public static NavDirections actionToAlbumDetail(@NonNull AlbumInfo album, String pageName,
                                                    SourceType pagePath) {
        return NavDirectionsFactory.pageAction(R.id.action_fiveOneAlbumFragment_to_fiveOneMusicsFragment,
                "album", album, pageName, pagePath);
    }
}
