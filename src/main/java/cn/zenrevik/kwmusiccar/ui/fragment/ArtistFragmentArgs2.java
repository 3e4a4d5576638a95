package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.ArtistInfo;

/**
 * Navigation arguments of the artist page: the required ArtistInfo under the key "artistInfo"
 * (the key the list pages put it under).
 */
public class ArtistFragmentArgs2 implements NavArgs {
    private final ArtistInfo artistInfo;

    private ArtistFragmentArgs2(ArtistInfo artistInfo) {
        this.artistInfo = artistInfo;
    }

    /** A missing or null "artistInfo" throws IllegalArgumentException. */
    @NonNull
    public static ArtistFragmentArgs2 fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(ArtistFragmentArgs2.class.getClassLoader());
        ArtistInfo info = (ArtistInfo) bundle.getSerializable("artistInfo");
        if (info == null) {
            throw new IllegalArgumentException("Required argument \"artistInfo\" is missing");
        }
        return new ArtistFragmentArgs2(info);
    }

    @NonNull
    public ArtistInfo getArtistInfo() {
        return artistInfo;
    }
}
