package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * Navigation arguments of the album page and its track list: the album, put in the bundle under
 * "album" by the music library tab.
 */
public class AlbumArgsParser implements NavArgs {
    private AlbumInfo albumInfo;

    private AlbumArgsParser() {
    }

    /**
     * Reads the album from the bundle; a bundle without one gives an IllegalArgumentException, as
     * the argument is required.
     */
    @NonNull
    public static AlbumArgsParser fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(AlbumArgsParser.class.getClassLoader());
        if (!bundle.containsKey("album")) {
            throw new IllegalArgumentException("Required argument \"album\" is missing and does not have an android:defaultValue");
        }
        AlbumArgsParser result = new AlbumArgsParser();
        result.albumInfo = (AlbumInfo) bundle.getSerializable("album");
        return result;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }
}
