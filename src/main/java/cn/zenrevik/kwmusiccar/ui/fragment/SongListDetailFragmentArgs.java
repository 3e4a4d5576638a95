/*
 * Holds the three arguments a song-list detail destination receives: a SongListInfo under
 * "songlist", a page name under "keyPageName" and a SourceType page path under "keyPagePath".
 * fromBundle is the only way to build an instance. It validates each key and stores the values in
 * a map that the typed getters read back. equals, hashCode and toString cover all three values, so
 * instances built from bundles with equal values compare equal.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.statistics.SourceType;

import java.io.Serializable;
import java.util.HashMap;

public class SongListDetailFragmentArgs implements NavArgs {
    /**
     * Raw map from argument key to value; it is filled only by fromBundle, so every instance holds
     * all three keys.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from fromBundle.
     */
    private SongListDetailFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static SongListDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SongListDetailFragmentArgs __result = new SongListDetailFragmentArgs();
        // Sets the bundle's class loader to the one that loaded this class, so the stored values
        // can be unmarshalled as SongListInfo and SourceType.
        bundle.setClassLoader(SongListDetailFragmentArgs.class.getClassLoader());
        // A missing key throws IllegalArgumentException with a "missing" message, and a present
        // key holding null throws one with a "non-null" message; the same pattern repeats for all
        // three keys.
        if (bundle.containsKey("songlist")) {
            // Checked at run time against the declared class; a type that is neither Parcelable
            // nor Serializable throws UnsupportedOperationException instead of being read.
            if (Parcelable.class.isAssignableFrom(SongListInfo.class) || Serializable.class.isAssignableFrom(SongListInfo.class)) {
                SongListInfo songList = (SongListInfo) bundle.get("songlist");
                if (songList == null) {
                    throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("songlist", songList);
            } else {
                throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"songlist\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("keyPageName")) {
            // Read with getString, so a non-string value under this key comes back as null and is
            // rejected by the null check.
            String keyPageName = bundle.getString("keyPageName");
            if (keyPageName == null) {
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("keyPageName", keyPageName);
        } else {
            throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("keyPagePath")) {
            if (Parcelable.class.isAssignableFrom(SourceType.class) || Serializable.class.isAssignableFrom(SourceType.class)) {
                SourceType keyPagePath = (SourceType) bundle.get("keyPagePath");
                if (keyPagePath == null) {
                    throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("keyPagePath", keyPagePath);
            } else {
                throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"keyPagePath\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public String getKeyPageName() {
        // Getters cast the map value without checking; fromBundle has already verified that each
        // value is present, non-null and of the expected type.
        return (String) arguments.get("keyPageName");
    }

    @NonNull
    public SourceType getKeyPagePath() {
        return (SourceType) arguments.get("keyPagePath");
    }

    @NonNull
    public SongListInfo getSongList() {
        return (SongListInfo) arguments.get("songlist");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SongListDetailFragmentArgs that = (SongListDetailFragmentArgs) object;
        // Each key is compared first by presence and then by value with null-aware equals, in the
        // order songlist, keyPageName, keyPagePath; the first mismatch returns false.
        if (arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
            return false;
        }
        if (getSongList() != null ? !getSongList().equals(that.getSongList()) : that.getSongList() != null) {
            return false;
        }
        if (arguments.containsKey("keyPageName") != that.arguments.containsKey("keyPageName")) {
            return false;
        }
        if (getKeyPageName() != null ? !getKeyPageName().equals(that.getKeyPageName()) : that.getKeyPageName() != null) {
            return false;
        }
        if (arguments.containsKey("keyPagePath") != that.arguments.containsKey("keyPagePath")) {
            return false;
        }
        if (getKeyPagePath() != null ? !getKeyPagePath().equals(that.getKeyPagePath()) : that.getKeyPagePath() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Combines the three values with the multiplier 31, counting null as 0, over the same
        // values that equals compares, so equal instances hash alike.
        result = 31 * result + (getSongList() != null ? getSongList().hashCode() : 0);
        result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
        result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SongListDetailFragmentArgs{"
                + "songlist=" + getSongList()
                + ", keyPageName=" + getKeyPageName()
                + ", keyPagePath=" + getKeyPagePath()
                + "}";
    }
}
