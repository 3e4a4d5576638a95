/*
 * Builds the navigation action that takes an ArtistInfo from the album music screen to the artist
 * music screen. toArtistMusic creates a ToArtistMusicAction, which keeps the artist in a
 * name-keyed map. The navigation framework then reads the target through getActionId and the
 * packed values through getArguments. Every method first checks one bit of
 * SwordSwitches.switches1. When that bit is set and SwordProxy reports the call as supported, the
 * method returns the proxy's result instead of running its own body.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.HashMap;

public class AlbumFragmentDirections {
    @NonNull
    public static ToArtistMusicAction toArtistMusic(@NonNull ArtistInfo artistInfo) {
        byte[] switches1 = SwordSwitches.switches1;
        // A null switch table or a clear bit skips the proxy entirely, and an unsupported proxy
        // result also falls through to the normal constructor.
        if (switches1 != null && (switches1[226] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(artistInfo, null, 1813);
            if (result.isSupported) {
                return (ToArtistMusicAction) result.result;
            }
        }
        return new ToArtistMusicAction(artistInfo);
    }

    public static class ToArtistMusicAction implements NavDirections {
        /**
         * Only the private constructor writes to this map, so an action built through
         * toArtistMusic always holds a non-null value under "artistInfo".
         */
        private final HashMap arguments = new HashMap();

        private ToArtistMusicAction(@NonNull ArtistInfo artistInfo) {
            // The null check runs before the put, so a rejected call leaves no half-built action
            // behind and throws IllegalArgumentException naming the argument.
            if (artistInfo == null) {
                throw new IllegalArgumentException("Argument \"artistInfo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("artistInfo", artistInfo);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[228] >> 3 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1828);
                if (result.isSupported) {
                    return (Bundle) result.result;
                }
            }
            // The artist is packed under the same key the map uses, so the receiving screen reads
            // it back as "artistInfo".
            Bundle __result = new Bundle();
            if (arguments.containsKey("artistInfo")) {
                ArtistInfo artistInfo = (ArtistInfo) arguments.get("artistInfo");
                // The packing mode is chosen from the class, not the instance: Parcelable first,
                // then Serializable, otherwise it throws. A null value takes the Parcelable branch
                // because Bundle.putParcelable accepts null.
                if (Parcelable.class.isAssignableFrom(ArtistInfo.class) || artistInfo == null) {
                    __result.putParcelable("artistInfo", Parcelable.class.cast(artistInfo));
                } else if (Serializable.class.isAssignableFrom(ArtistInfo.class)) {
                    __result.putSerializable("artistInfo", Serializable.class.cast(artistInfo));
                } else {
                    throw new UnsupportedOperationException(ArtistInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The action id names the navigation graph action to the artist music screen, and
            // equals and hashCode both include it.
            return R.id.action_albumMUsicFragment_to_artistMusicFragment;
        }

        @NonNull
        public ArtistInfo getArtistInfo() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[229] >> 0 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1833);
                if (result.isSupported) {
                    return (ArtistInfo) result.result;
                }
            }
            return (ArtistInfo) arguments.get("artistInfo");
        }

        @Override
        public boolean equals(Object object) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[229] >> 1 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(object, this, 1834);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
            }
            // Two actions are equal when both hold or both lack the artist, the artists match by
            // ArtistInfo.equals, and the action ids agree.
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToArtistMusicAction that = (ToArtistMusicAction) object;
            if (arguments.containsKey("artistInfo") != that.arguments.containsKey("artistInfo")) {
                return false;
            }
            // Values are read through getArtistInfo, so when the proxy bit for that getter is set,
            // the comparison uses the proxied values.
            if (getArtistInfo() != null ? !getArtistInfo().equals(that.getArtistInfo()) : that.getArtistInfo() != null) {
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
            if (switches1 != null && (switches1[229] >> 5 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 1838);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
            }
            // The hash is a 31-multiplier fold over the artist hash (0 when null) and the action
            // id, so actions equal under equals hash alike. For example, an artist hash of 5 and
            // an id of 7 give 31*(31*1+5)+7 = 1123.
            int result = 1;
            result = 31 * result + (getArtistInfo() != null ? getArtistInfo().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[230] >> 1 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1842);
                if (result.isSupported) {
                    return (String) result.result;
                }
            }
            // The output lists the action id and the artist's own toString, for logging only.
            return "ActionAlbumMUsicFragmentToArtistMusicFragment(actionId=" + getActionId() + "){"
                    + "artistInfo=" + getArtistInfo()
                    + "}";
        }
    }
}
