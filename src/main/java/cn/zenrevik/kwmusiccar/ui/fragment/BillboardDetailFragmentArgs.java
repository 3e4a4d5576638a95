/*
 * Carries the billboard detail screen's single required navigation argument, billboardInfo, held
 * in a private map. fromBundle is the only builder, because the constructor is private. It checks
 * that the key is present, that BillboardInfo is Parcelable or Serializable, and that the value is
 * non-null, and throws otherwise. equals, hashCode and toString all read through getBillboardInfo,
 * so two instances are equal exactly when their billboard infos are equal. Each method first lets
 * SwordProxy return its result when the matching switch bit is set.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.base.bean.quku.BillboardInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.HashMap;

public class BillboardDetailFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. fromBundle stores only "billboardInfo" here.
   */
  private final HashMap values = new HashMap();
  private BillboardDetailFragmentArgs() {
  }

  @NonNull
  public static BillboardDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    byte[] bArr = SwordSwitches.switches1;
    if (bArr != null && ((bArr[252] >> 7) & 1) > 0) {
      SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(bundle, null, 2024);
      if (proxyOneArg.isSupported) {
        return (BillboardDetailFragmentArgs) proxyOneArg.result;
      }
    }
    BillboardDetailFragmentArgs billboardDetailFragmentArgs = new BillboardDetailFragmentArgs();
    // Setting the class loader lets the bundle unmarshal the app's BillboardInfo class when get is
    // called.
    bundle.setClassLoader(BillboardDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("billboardInfo")) {
      // This runtime check on BillboardInfo's type is what makes the cast on the next line valid.
      if (Parcelable.class.isAssignableFrom(BillboardInfo.class) || Serializable.class.isAssignableFrom(BillboardInfo.class)) {
        BillboardInfo billboardInfo = (BillboardInfo) bundle.get("billboardInfo");
        if (billboardInfo != null) {
          billboardDetailFragmentArgs.values.put("billboardInfo", billboardInfo);
          return billboardDetailFragmentArgs;
        } else {
          // A key that is present but null fails with IllegalArgumentException, just like a
          // missing key below.
          throw new IllegalArgumentException("Argument \"billboardInfo\" is marked as non-null but was passed a null value.");
        }
      } else {
        throw new UnsupportedOperationException(BillboardInfo.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"billboardInfo\" is missing and does not have an android:defaultValue");
    }
  }

  @NonNull
  public BillboardInfo getBillboardInfo() {
    byte[] bArr = SwordSwitches.switches1;
    if (bArr != null && ((bArr[254] >> 6) & 1) > 0) {
      SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 2039);
      if (proxyOneArg.isSupported) {
        return (BillboardInfo) proxyOneArg.result;
      }
    }
    // Returns the value exactly as fromBundle stored it, with no copy.
    return (BillboardInfo) this.values.get("billboardInfo");
  }

  @Override // java.lang.Object
  public boolean equals(Object obj) {
    byte[] bArr = SwordSwitches.switches1;
    if (bArr != null && ((bArr[258] >> 5) & 1) > 0) {
      SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(obj, this, 2070);
      if (proxyOneArg.isSupported) {
        return ((Boolean) proxyOneArg.result).booleanValue();
      }
    }
    if (this == obj) {
      return true;
    }
    if (obj == null || BillboardDetailFragmentArgs.class != obj.getClass()) {
      return false;
    }
    BillboardDetailFragmentArgs billboardDetailFragmentArgs = (BillboardDetailFragmentArgs) obj;
    // Key presence is compared first, so an instance holding the key never equals one without it.
    if (this.values.containsKey("billboardInfo") != billboardDetailFragmentArgs.values.containsKey("billboardInfo")) {
      return false;
    }
    return getBillboardInfo() != null ? getBillboardInfo().equals(billboardDetailFragmentArgs.getBillboardInfo()) : billboardDetailFragmentArgs.getBillboardInfo() == null;
  }

  @Override // java.lang.Object
  public int hashCode() {
    byte[] bArr = SwordSwitches.switches1;
    if (bArr != null && ((bArr[260] >> 1) & 1) > 0) {
      SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 2082);
      if (proxyOneArg.isSupported) {
        return ((Integer) proxyOneArg.result).intValue();
      }
    }
    // With a null info the hash is 31; otherwise it is 31 plus the info's own hash.
    return 31 + (getBillboardInfo() != null ? getBillboardInfo().hashCode() : 0);
  }

  @Override // java.lang.Object
  public String toString() {
    byte[] bArr = SwordSwitches.switches1;
    if (bArr != null && ((bArr[260] >> 6) & 1) > 0) {
      SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 2087);
      if (proxyOneArg.isSupported) {
        return (String) proxyOneArg.result;
      }
    }
    return "BillBoardDetailFragmentArgs{billboardInfo=" + getBillboardInfo() + "}";
  }
}
