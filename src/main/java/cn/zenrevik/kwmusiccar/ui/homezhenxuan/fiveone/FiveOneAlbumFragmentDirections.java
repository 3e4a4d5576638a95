package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone;

import android.os.Bundle;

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
        Bundle args = new Bundle();
        args.putSerializable("album", album);
        args.putString("keyPageName", pageName);
        args.putSerializable("keyPagePath", pagePath);
        return new NavDirectionsFactory.Action(R.id.action_fiveOneAlbumFragment_to_fiveOneMusicsFragment, args);
    }
}
