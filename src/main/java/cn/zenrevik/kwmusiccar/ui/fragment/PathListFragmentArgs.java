package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Arguments of the folder page, as LocalFragmentDirections.toLocalDisk puts them: the title, the
 * list type of the local tab under "type", and the folder's path (the list's image) under "image",
 * which LocalMusicScanner.findList looks the folder list up by.
 */
public class PathListFragmentArgs {
    private final Bundle args;

    private PathListFragmentArgs(Bundle args) {
        this.args = args;
    }

    @NonNull
    public static PathListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new PathListFragmentArgs(bundle);
    }

    public String getTitle() {
        return args.getString("title");
    }

    public int getTabIndex() {
        return args.getInt("type");
    }

    public String getListId() {
        return args.getString("image");
    }
}
