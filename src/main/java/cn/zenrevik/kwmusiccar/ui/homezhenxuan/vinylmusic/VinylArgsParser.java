/*
 * Reads the vinyl page's album argument from a navigation Bundle: fromBundle fails when the
 * "albumInfo" key is absent and otherwise wraps the value it finds.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;

/**
 * The vinyl page's navigation arguments: the album under "albumInfo".
 */
public class VinylArgsParser {
    private final VinylAlbumInfo albumInfo;

    private VinylArgsParser(VinylAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    @NonNull
    public static VinylArgsParser fromBundle(@NonNull Bundle bundle) {
        // The Bundle needs this class loader to rebuild the Serializable album class.
        bundle.setClassLoader(VinylArgsParser.class.getClassLoader());
        // Only the key is checked: a key with a null value passes and gives a null album.
        if (!bundle.containsKey("albumInfo")) {
            throw new IllegalArgumentException("Required argument \"albumInfo\" is missing and does not have an android:defaultValue");
        }
        // A value of another type under the key throws ClassCastException here.
        return new VinylArgsParser((VinylAlbumInfo) bundle.getSerializable("albumInfo"));
    }

    public VinylAlbumInfo getAlbumInfo() {
        return albumInfo;
    }
}
