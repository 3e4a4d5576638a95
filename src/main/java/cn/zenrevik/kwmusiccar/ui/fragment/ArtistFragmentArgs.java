/*
 * Holds the one required navigation argument for the artist screen: an ArtistCategoryInfo stored
 * under the key "artistcategory" in a private map. The constructor is private, so fromBundle is
 * the only way to build an instance. fromBundle rejects a bundle that lacks the key or maps it to
 * null, so the map entry is never null on an instance it built. equals, hashCode and toString all
 * read the value through getArtistCategory. Each method first tests one bit of
 * SwordSwitches.switches1; when that bit is set and SwordProxy reports the call as supported, the
 * proxy's result is returned and the method body does not run.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.HashMap;

public class ArtistFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; fromBundle puts exactly one entry, "artistcategory", into it.
   */
  private final HashMap arguments = new HashMap();

  private ArtistFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ArtistFragmentArgs fromBundle(@NonNull Bundle bundle) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[231] >> 3 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(bundle, null, 1852);
      if (result.isSupported) {
        return (ArtistFragmentArgs) result.result;
      }
    }
    ArtistFragmentArgs __result = new ArtistFragmentArgs();
    // The class loader is set before any read so the bundle can unmarshal the app's own
    // ArtistCategoryInfo type.
    bundle.setClassLoader(ArtistFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("artistcategory")) {
      // This check depends only on the interfaces ArtistCategoryInfo declares. If it implements
      // neither interface, an UnsupportedOperationException is thrown even though the key is
      // present.
      if (Parcelable.class.isAssignableFrom(ArtistCategoryInfo.class) || Serializable.class.isAssignableFrom(ArtistCategoryInfo.class)) {
        ArtistCategoryInfo artistcategory = (ArtistCategoryInfo) bundle.get("artistcategory");
        if (artistcategory == null) {
          throw new IllegalArgumentException("Argument \"artistcategory\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("artistcategory", artistcategory);
      } else {
        throw new UnsupportedOperationException(ArtistCategoryInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"artistcategory\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public ArtistCategoryInfo getArtistCategory() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[233] >> 6 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1871);
      if (result.isSupported) {
        return (ArtistCategoryInfo) result.result;
      }
    }
    return (ArtistCategoryInfo) arguments.get("artistcategory");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(@Nullable Object object) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[236] >> 4 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(object, this, 1893);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
    }
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ArtistFragmentArgs that = (ArtistFragmentArgs) object;
    if (arguments.containsKey("artistcategory") != that.arguments.containsKey("artistcategory")) {
      return false;
    }
    // Two instances are equal when their categories are equal by ArtistCategoryInfo.equals, or
    // when both are null.
    if (getArtistCategory() != null ? !getArtistCategory().equals(that.getArtistCategory()) : that.getArtistCategory() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[238] >> 4 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1909);
      if (result.isSupported) {
        return (Integer) result.result;
      }
    }
    int result = 1;
    // Equal categories give equal hashes, which keeps hashCode consistent with equals; a null
    // category contributes 0, so the result is 31.
    result = 31 * result + (getArtistCategory() != null ? getArtistCategory().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[239] >> 4 & 1) > 0) {
      SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 1917);
      if (result.isSupported) {
        return (String) result.result;
      }
    }
    return "ArtistFragmentArgs{"
        + "artistcategory=" + getArtistCategory()
        + "}";
  }
}
