/*
 * Produces a Glide Key tied to the installed app version by wrapping the version code in an
 * ObjectKey. Keys are cached per package name in a concurrent map, so once one is stored every
 * caller for that package gets the same instance.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

/**
 * A utility class for generating a key to use with stored resources that is dependent on the
 * current app version.
 */
public final class AppVersionSignature {

    private static final ConcurrentMap<String, Key> signatureCache =
            new ConcurrentHashMap<>();

    @Nullable
    private static PackageInfo getPackageInfo2(@NonNull Context context) {
        PackageInfo info = null;
        try {
            // Flags 0 requests no optional package fields, and a failed lookup is logged and
            // yields null.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }
        return info;
    }

    @NonNull
    private static String getVersionKey(@Nullable PackageInfo packageInfo) {
        // Without package info, a random UUID is used, so the key differs on each process start
        // and matches no key stored in an earlier run.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static Key getVersionSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // putIfAbsent settles races: if another thread stored a key first, that key is
            // returned and this one is dropped, which keeps one key per package.
            Key alreadyCached = signatureCache.putIfAbsent(packageName, result);
            if (alreadyCached != null) {
                result = alreadyCached;
            }
        }

        return result;
    }

    @NonNull
    private static Key createSignature(@NonNull Context context) {
        final PackageInfo packageInfo = getPackageInfo2(context);
        final String versionKey = getVersionKey(packageInfo);
        return new ObjectKey(versionKey);
    }
}
