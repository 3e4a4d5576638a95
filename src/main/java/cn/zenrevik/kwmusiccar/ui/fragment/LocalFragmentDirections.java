/*
 * Builds the two navigation actions of the local lists page. Both take their common arguments from
 * baseArgs, then add their own key: "image" for a disk folder, "index" for a scanned list.
 * PathListFragmentArgs reads the disk action's "title", "type" and "image", so a renamed key here
 * must be renamed there too.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

/**
 * Navigation from the local lists page: a disk list (by its image/path) or a scanned list (by its
 * index in the scanner's path lists), each with its list type, title, page name and page path.
 */
public class LocalFragmentDirections {

    @NonNull
    public static ToLocalDiskDirections toLocalDisk(int type, String image, String title, String pageName,
                                                    SourceType pagePath) {
        return new ToLocalDiskDirections(type, image, title, pageName, pagePath);
    }

    @NonNull
    public static ToListDirections toList(int type, int index, String title, String pageName,
                                          SourceType pagePath) {
        return new ToListDirections(type, index, title, pageName, pagePath);
    }

    /**
     * Arguments shared by both actions.
     */
    private static Bundle baseArgs(int type, String title, String pageName, SourceType pagePath) {
        // The keys are what the target pages read; changing one breaks those readers.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("title", title);
        args.putString("keyPageName", pageName);
        // This compiles only because SourceType is Serializable.
        args.putSerializable("keyPagePath", pagePath);
        return args;
    }

    /**
     * The action to the folder page.
     */
    public static class ToLocalDiskDirections implements NavDirections {
        private final Bundle args;

        ToLocalDiskDirections(int type, String image, String title, String pageName, SourceType pagePath) {
            args = baseArgs(type, title, pageName, pagePath);
            args.putString("image", image);
        }

        @Override
        public int getActionId() {
            return R.id.action_localMusicListFragment_to_localDisk;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            // The held Bundle itself is returned, not a copy, so a caller that edits it changes
            // this action's arguments.
            return args;
        }
    }

    /**
     * The action to a scanned list page.
     */
    public static class ToListDirections implements NavDirections {
        private final Bundle args;

        ToListDirections(int type, int index, String title, String pageName, SourceType pagePath) {
            args = baseArgs(type, title, pageName, pagePath);
            args.putInt("index", index);
        }

        @Override
        public int getActionId() {
            return R.id.action_localMusicListFragment_to_list;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            return args;
        }
    }
}
