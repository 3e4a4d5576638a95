/*
 * Carries one navigation argument from a Bundle into a typed object: a non-null
 * SongListTypeDetailData under the key "categoryList". fromBundle is the only public way to build
 * an instance. It checks the key, the value type and nullness, throwing on any failure, then
 * stores the value in a map that the getter, equals, hashCode and toString all read. Every method
 * first tests one bit of SwordSwitches.switches1. When that bit is set and the SwordProxy call
 * reports isSupported, the method returns the proxy's result instead of running its own body.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.HashMap;

public class ClassifiedSongListFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; fromBundle puts only "categoryList", so the map holds zero or one
   * entry.
   */
  private final HashMap values = new HashMap();

  @SuppressWarnings("unchecked")
  private ClassifiedSongListFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static ClassifiedSongListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    byte[] switches1 = SwordSwitches.switches1;
    // Tests bit 6 of byte 259: a byte of 0x40 gives (0x40 >> 6) & 1 = 1 and takes the proxy path;
    // a null array skips the proxy entirely.
    if (switches1 != null && (switches1[259] >> 6 & 1) > 0) {
      SwordProxyResult _tmp = SwordProxy.proxyOneArg(bundle, null, 2079);
      if (_tmp.isSupported) {
        return (ClassifiedSongListFragmentArgs)_tmp.result;
      }
    }

    ClassifiedSongListFragmentArgs __result = new ClassifiedSongListFragmentArgs();
    // Set before get so the bundle can unparcel the app's SongListTypeDetailData class.
    bundle.setClassLoader(ClassifiedSongListFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("categoryList")) {
      // Depends only on the class, so a given build always takes the same branch; the else branch
      // throws instead of reading.
      if (Parcelable.class.isAssignableFrom(SongListTypeDetailData.class) || Serializable.class.isAssignableFrom(SongListTypeDetailData.class)) {
        SongListTypeDetailData categoryList = (SongListTypeDetailData) bundle.get("categoryList");
        if (categoryList == null) {
          throw new IllegalArgumentException("Argument \"categoryList\" is marked as non-null but was passed a null value.");
        }
        __result.values.put("categoryList", categoryList);
      } else {
        throw new UnsupportedOperationException(SongListTypeDetailData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"categoryList\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SongListTypeDetailData getCategoryList() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[280] >> 0 & 1) > 0) {
      SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 2241);
      if (_tmp.isSupported) {
        return (SongListTypeDetailData)_tmp.result;
      }
    }

    // Returns null only for an instance whose map lacks the key; fromBundle always stores it
    // before returning its own instance.
    return (SongListTypeDetailData) values.get("categoryList");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[303] >> 0 & 1) > 0) {
      SwordProxyResult _tmp = SwordProxy.proxyOneArg(object, this, 2425);
      if (_tmp.isSupported) {
        return (Boolean)_tmp.result;
      }
    }

    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ClassifiedSongListFragmentArgs that = (ClassifiedSongListFragmentArgs) object;
    // Two instances differ if only one holds the key, before their values are even compared.
    if (values.containsKey("categoryList") != that.values.containsKey("categoryList")) {
      return false;
    }
    if (getCategoryList() != null ? !getCategoryList().equals(that.getCategoryList()) : that.getCategoryList() != null) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public int hashCode() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[305] >> 0 & 1) > 0) {
      SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 2441);
      if (_tmp.isSupported) {
        return (Integer)_tmp.result;
      }
    }

    int result = 1;
    // Depends only on categoryList, matching equals: a value hash of 5 gives 31 * 1 + 5 = 36, and
    // a null value gives 31.
    result = 31 * result + (getCategoryList() != null ? getCategoryList().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    byte[] switches1 = SwordSwitches.switches1;
    if (switches1 != null && (switches1[307] >> 0 & 1) > 0) {
      SwordProxyResult _tmp = SwordProxy.proxyOneArg(null, this, 2457);
      if (_tmp.isSupported) {
        return (String)_tmp.result;
      }
    }

    return "ClassifiedSongListFragmentArgs{"
        + "categoryList=" + getCategoryList()
        + "}";
  }
}
