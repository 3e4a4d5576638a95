package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.CategoryListInfo;

/**
 * Navigation arguments of the song sheet page: the category whose song lists it shows, put in
 * the bundle under "categoryListInfo" by the music library tab and the category page.
 */
public class SongSheetFragmentArgs implements NavArgs {
    private CategoryListInfo categoryListInfo;

    private SongSheetFragmentArgs() {
    }

    /**
     * Reads the category from the bundle; a bundle without one gives an IllegalArgumentException,
     * as the argument is required.
     */
    @NonNull
    public static SongSheetFragmentArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(SongSheetFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("categoryListInfo")) {
            throw new IllegalArgumentException("Required argument \"categoryListInfo\" is missing and does not have an android:defaultValue");
        }
        SongSheetFragmentArgs result = new SongSheetFragmentArgs();
        result.categoryListInfo = (CategoryListInfo) bundle.getSerializable("categoryListInfo");
        return result;
    }

    public CategoryListInfo getCategoryListInfo() {
        return categoryListInfo;
    }
}
