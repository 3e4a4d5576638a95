/*
 * Holds the album screen's navigation arguments in a map keyed by argument name: album
 * (AlbumInfo), keyPageName (String) and keyPagePath (SourceType). The constructor is private, so
 * outside the proxy path instances come only from fromBundle, which validates all three keys and
 * fails on the first problem. The typed getters cast values back out of the map, and equals,
 * hashCode and toString cover the same three values in the same order. Each public method first
 * checks a bit in SwordSwitches.switches1; when it is set and SwordProxy reports support, the
 * method returns the proxy's result instead.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.statistics.SourceType;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.HashMap;

public class FiveOneMusicsFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value. Each getter casts its entry back to the expected type.
   */
  private final HashMap arguments = new HashMap();

  private FiveOneMusicsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static FiveOneMusicsFragmentArgs fromBundle(@NonNull Bundle bundle) {
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[428] >> 2) & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(bundle, null, 3427);
                if (swordProxyResult.isSupported) {
                    return (FiveOneMusicsFragmentArgs) swordProxyResult.result;
                }
            }
            FiveOneMusicsFragmentArgs __result = new FiveOneMusicsFragmentArgs();
    // Without the class's own loader the Bundle could not unmarshal app types such as AlbumInfo or
    // SourceType when bundle.get reads them.
    bundle.setClassLoader(FiveOneMusicsFragmentArgs.class.getClassLoader());
    // Keys are checked in order: album, keyPageName, keyPagePath. The first missing or null value
    // throws IllegalArgumentException, and later keys are not examined.
    if (bundle.containsKey("album")) {
      // The check depends only on the declared types. If AlbumInfo were neither Parcelable nor
      // Serializable, any bundle containing "album" would hit the UnsupportedOperationException
      // branch.
      if (Parcelable.class.isAssignableFrom(AlbumInfo.class) || Serializable.class.isAssignableFrom(AlbumInfo.class)) {
        AlbumInfo album = (AlbumInfo) bundle.get("album");
        if (album == null) {
          throw new IllegalArgumentException("Argument \"album\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("album", album);
      } else {
        throw new UnsupportedOperationException(AlbumInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"album\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("keyPageName")) {
      // getString returns null both for a stored null and for a value of another type, and either
      // case is rejected just below.
      String keyPageName = bundle.getString("keyPageName");
      if (keyPageName == null) {
        throw new IllegalArgumentException("Argument \"keyPageName\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("keyPageName", keyPageName);
    } else {
      throw new IllegalArgumentException("Required argument \"keyPageName\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("keyPagePath")) {
      // The same type check as for the album, applied to SourceType before the cast.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public AlbumInfo getAlbum() {
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[432] >> 2) & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 3459);
                if (swordProxyResult.isSupported) {
                    return (AlbumInfo) swordProxyResult.result;
                }
            }
            // Returns null only if the key is absent, which an instance built by fromBundle cannot
            // be.
            return (AlbumInfo) arguments.get("album");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getKeyPageName() {
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[433] >> 1) & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 3466);
                if (swordProxyResult.isSupported) {
                    return (String) swordProxyResult.result;
                }
            }
            return (String) arguments.get("keyPageName");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SourceType getKeyPagePath() {
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[434] >> 0) & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 3473);
                if (swordProxyResult.isSupported) {
                    return (SourceType) swordProxyResult.result;
                }
            }
            return (SourceType) arguments.get("keyPagePath");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[440] >> 0) & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(object, this, 3521);
                if (swordProxyResult.isSupported) {
                    return (Boolean) swordProxyResult.result;
                }
            }
            if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    FiveOneMusicsFragmentArgs that = (FiveOneMusicsFragmentArgs) object;
    // Each key is compared in two steps: first whether both maps contain it, then whether the
    // values are equal or both null.
    if (arguments.containsKey("album") != that.arguments.containsKey("album")) {
      return false;
    }
    // The null-safe comparison delegates to AlbumInfo.equals, so two argument objects match when
    // their albums are equal, even if they are different instances.
    if (getAlbum() != null ? !getAlbum().equals(that.getAlbum()) : that.getAlbum() != null) {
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
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[444] >> 0) & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 3553);
                if (swordProxyResult.isSupported) {
                    return (Integer) swordProxyResult.result;
                }
            }
            // Combines the three hashes with multiplier 31, in the same order that equals compares
            // them. For example, hashes 1, 2 and 3 give 31 + 1 = 32, then 32 * 31 + 2 = 994, then
            // 994 * 31 + 3 = 30817.
            int result = 1;
    result = 31 * result + (getAlbum() != null ? getAlbum().hashCode() : 0);
    result = 31 * result + (getKeyPageName() != null ? getKeyPageName().hashCode() : 0);
    result = 31 * result + (getKeyPagePath() != null ? getKeyPagePath().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
            byte[] switchArray = SwordSwitches.switches1;
            if (switchArray != null && ((switchArray[445] >> 4) & 1) > 0) {
                SwordProxyResult swordProxyResult = SwordProxy.proxyOneArg(null, this, 3565);
                if (swordProxyResult.isSupported) {
                    return (String) swordProxyResult.result;
                }
            }
            // Prints all three values through their own toString, so a null appears as "null".
            return "FiveOneMusicsFragmentArgs{"
        + "album=" + getAlbum()
        + ", keyPageName=" + getKeyPageName()
        + ", keyPagePath=" + getKeyPagePath()
        + "}";
  }
}
