/*
 * Holds the navigation arguments for the album detail screen: a single BookBean stored under the
 * key "bookBean" in a private map. Instances come only from fromBundle, which throws when the key
 * is missing or its value is null, so getBookBean on an instance it built returns a non-null book.
 * The two list fragments in this package put that book into the bundle with putParcelable under
 * the same key before navigating. Each method first checks a bit in SwordSwitches.switches1; when
 * the bit is set and SwordProxy reports the call supported, the proxy's result is returned in
 * place of the method body.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import cn.zenrevik.bean.BookBean;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.Serializable;
import java.util.HashMap;

public class TingShuAlbumDetailFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name; fromBundle stores exactly one entry, "bookBean".
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so the only way to get an instance is fromBundle, which fills the map.
     */
    private TingShuAlbumDetailFragmentArgs() {
    }

    @NonNull
    public static TingShuAlbumDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[776] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(bundle, null, 6210);
            if (proxyResult.isSupported) {
                return (TingShuAlbumDetailFragmentArgs) proxyResult.result;
            }
        }
        TingShuAlbumDetailFragmentArgs tingShuAlbumDetailFragmentArgs = new TingShuAlbumDetailFragmentArgs();
        // The class loader is set before anything is read so the bundle can unmarshal the app's
        // BookBean class when it was stored as a Parcelable.
        bundle.setClassLoader(TingShuAlbumDetailFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("bookBean")) {
            throw new IllegalArgumentException("Required argument \"bookBean\" is missing and does not have an android:defaultValue");
        }
        // This checks the declared type, not the value, and runs before the value is read; it
        // fails only if BookBean implements neither Parcelable nor Serializable.
        if (!Parcelable.class.isAssignableFrom(BookBean.class) && !Serializable.class.isAssignableFrom(BookBean.class)) {
            throw new UnsupportedOperationException(BookBean.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // A present key whose value is null passes the containsKey check above, so null is
        // rejected separately below.
        BookBean bookBean = (BookBean) bundle.get("bookBean");
        if (bookBean == null) {
            throw new IllegalArgumentException("Argument \"bookBean\" is marked as non-null but was passed a null value.");
        }
        tingShuAlbumDetailFragmentArgs.arguments.put("bookBean", bookBean);
        return tingShuAlbumDetailFragmentArgs;
    }

    @NonNull
    public BookBean getBookBean() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[778] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6232);
            if (proxyResult.isSupported) {
                return (BookBean) proxyResult.result;
            }
        }
        return (BookBean) this.arguments.get("bookBean");
    }

    @Override
    public boolean equals(Object object) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[780] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(object, this, 6244);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        if (this == object) {
            return true;
        }
        if (object != null && TingShuAlbumDetailFragmentArgs.class == object.getClass()) {
            TingShuAlbumDetailFragmentArgs tingShuAlbumDetailFragmentArgs = (TingShuAlbumDetailFragmentArgs) object;
            // Two instances differ if only one of them holds the key; otherwise the books are
            // compared with BookBean.equals, and two null books count as equal.
            if (this.arguments.containsKey("bookBean") != tingShuAlbumDetailFragmentArgs.arguments.containsKey("bookBean")) {
                return false;
            }
            if (getBookBean() != null) {
                if (getBookBean().equals(tingShuAlbumDetailFragmentArgs.getBookBean())) {
                    return true;
                }
            } else if (tingShuAlbumDetailFragmentArgs.getBookBean() == null) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[781] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6253);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        // This is 31 times 1 plus the book's hash, so a null book hashes to 31, and books that are
        // equal give equal hashes, matching equals.
        return 31 + (getBookBean() != null ? getBookBean().hashCode() : 0);
    }

    @Override
    public String toString() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[781] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 6256);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return "TingShuAlbumDetailFragmentArgs{bookBean=" + getBookBean() + "}";
    }
}
