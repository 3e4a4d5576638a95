/*
 * Builds the navigation action that takes a song list from the song sheet screen to the song list
 * detail screen, along with a page name and a SourceType. toSongListDetail creates a
 * ToSongListDetailAction that stores the three values in a name-keyed map. getArguments packs them
 * into a Bundle for the navigation framework, and getActionId names the graph action. Each method
 * first checks one bit of SwordSwitches.switches1 and returns SwordProxy's result instead when
 * that bit is set and the proxy reports the call as supported.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.HashMap;

public class SongSheetFragmentDirections {
    /**
     * All three arguments are required. The normal path throws IllegalArgumentException on a null
     * one, while the proxy path can hand back an action built elsewhere.
     */
    @NonNull
    public static ToSongListDetailAction toSongListDetail(@NonNull SongListInfo songlist,
            @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[363] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{songlist, keyPageName, keyPagePath}, null, 2905);
            if (result.isSupported) {
                return (ToSongListDetailAction) result.result;
            }
        }
        return new ToSongListDetailAction(songlist, keyPageName, keyPagePath);
    }

    public static class ToSongListDetailAction implements NavDirections {
        /**
         * Holds the three values by name. Only the constructor writes to it, so a normally built
         * action has all three keys present and non-null.
         */
        private final HashMap arguments = new HashMap();

        private ToSongListDetailAction(@NonNull SongListInfo songlist,
                @NonNull String keyPageName, @NonNull SourceType keyPagePath) {
            // The arguments are checked and stored in parameter order, so when several are null
            // the message names the earliest one, songlist before keyPageName before keyPagePath.
            if (songlist == null) {
                throw new IllegalArgumentException("Argument \"songlist\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("songlist", songlist);
            if (keyPageName == null) {
                throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("keyPageName", keyPageName);
            if (keyPagePath == null) {
                throw new IllegalArgumentException("Argument \"keyPagePath\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("keyPagePath", keyPagePath);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[373] >> 4 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 2989);
                if (result.isSupported) {
                    return (Bundle) result.result;
                }
            }
            // The values are packed under the same keys as the map. An absent key is left out of
            // the Bundle because each block is guarded by containsKey.
            Bundle __result = new Bundle();
            if (arguments.containsKey("songlist")) {
                SongListInfo songlist = (SongListInfo) arguments.get("songlist");
                // songlist is packed as Parcelable if its class implements Parcelable, otherwise
                // as Serializable, and otherwise this throws. A null value takes the Parcelable
                // branch, which Bundle accepts.
                if (Parcelable.class.isAssignableFrom(SongListInfo.class) || songlist == null) {
                    __result.putParcelable("songlist", Parcelable.class.cast(songlist));
                } else if (Serializable.class.isAssignableFrom(SongListInfo.class)) {
                    __result.putSerializable("songlist", Serializable.class.cast(songlist));
                } else {
                    throw new UnsupportedOperationException(SongListInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("keyPageName")) {
                String keyPageName = (String) arguments.get("keyPageName");
                // keyPageName needs no class check and goes in as a plain string.
                __result.putString("keyPageName", keyPageName);
            }
            if (arguments.containsKey("keyPagePath")) {
                SourceType keyPagePath = (SourceType) arguments.get("keyPagePath");
                // keyPagePath follows the same class-based choice as songlist, decided by
                // SourceType's type rather than by the instance.
                if (Parcelable.class.isAssignableFrom(SourceType.class) || keyPagePath == null) {
                    __result.putParcelable("keyPagePath", Parcelable.class.cast(keyPagePath));
                } else if (Serializable.class.isAssignableFrom(SourceType.class)) {
                    __result.putSerializable("keyPagePath", Serializable.class.cast(keyPagePath));
                } else {
                    throw new UnsupportedOperationException(SourceType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The action id names the graph action to the song list detail screen, and equals and
            // hashCode include it.
            return R.id.action_songSheerFragment_to_songListDetailFragment;
        }

        @NonNull
        public SongListInfo getSonglist() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[375] >> 6 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3007);
                if (result.isSupported) {
                    return (SongListInfo) result.result;
                }
            }
            // The value comes straight from the map, with no conversion, as the same object the
            // constructor stored.
            return (SongListInfo) arguments.get("songlist");
        }

        @NonNull
        public String getKeyPageName() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[376] >> 1 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3010);
                if (result.isSupported) {
                    return (String) result.result;
                }
            }
            return (String) arguments.get("keyPageName");
        }

        @NonNull
        public SourceType getKeyPagePath() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[376] >> 5 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3014);
                if (result.isSupported) {
                    return (SourceType) result.result;
                }
            }
            return (SourceType) arguments.get("keyPagePath");
        }

        @Override
        public boolean equals(Object object) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[377] >> 1 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(object, this, 3018);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
            }
            // Each argument is compared in turn, first on key presence and then on value, followed
            // by the action id, and the first mismatch returns false. The values are read through
            // the getters, so proxied getters affect the result.
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToSongListDetailAction that = (ToSongListDetailAction) object;
            if (arguments.containsKey("songlist") != that.arguments.containsKey("songlist")) {
                return false;
            }
            if (getSonglist() != null ? !getSonglist().equals(that.getSonglist()) : that.getSonglist() != null) {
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
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[379] >> 7 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 3040);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
            }
            // The hash folds the three value hashes (0 for null) and the action id with multiplier
            // 31 in int arithmetic, which wraps on overflow. For example, hashes 2, 3 and 4 with
            // id 5 give ((((31+2)*31+3)*31+4)*31+5) = 986115.
            int result = 1;
            result = 31 * result + (getSonglist() != null ? getSonglist().hashCode() : 0);
            result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
            result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[380] >> 7 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 3048);
                if (result.isSupported) {
                    return (String) result.result;
                }
            }
            // The output lists the action id and all three values through their getters, for
            // logging only.
            return "ActionSongSheerFragmentToSongListDetailFragment(actionId=" + getActionId() + "){"
                    + "songlist=" + getSonglist()
                    + ", keyPageName=" + getKeyPageName()
                    + ", keyPagePath=" + getKeyPagePath()
                    + "}";
        }
    }
}
