/*
 * Hands out GlideRequestBuilder instances from a subclass of com.bumptech.glide.h_2, narrowing
 * each shown loading method's return type to that class. j builds a new GlideRequestBuilder
 * itself; the other loaders call their superclass and cast, which succeeds only if the superclass
 * returns a GlideRequestBuilder. z makes sure options reaching the superclass are
 * SwordRequestOptions, wrapping any other kind. Every override is gated by a bit in
 * SwordSwitches.switches1 with a SwordProxy fallback, the same gate GlideRequestBuilder uses.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class GlideRequestManager extends com.bumptech.glide.h_2 {

    /**
     * All four arguments go to the superclass unchanged.
     */
    public GlideRequestManager(@NonNull com.bumptech.glide.c_2 glide,
                                    @NonNull com.bumptech.glide.manager.l_2 lifecycle,
                                    @NonNull com.bumptech.glide.manager.q_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);

    }

    /**
     * Gated by bit 4 of switches1[0], id 5. Otherwise it returns a new builder on each call from
     * the inherited fields b and c, this manager and resourceClass, with nothing cached.
     */
    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> j(@NonNull Class<ResourceType> resourceClass) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[0] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceClass, this, 5);
            if (result.isSupported) {
                return (GlideRequestBuilder<ResourceType>) result.result;
            }
        }
        return new GlideRequestBuilder<ResourceType>(b, this, resourceClass, c);
    }

    /**
     * Fixes the builder type to Bitmap; gated by bit 1 of switches1[8], id 66, and the cast fails
     * with ClassCastException if super.k() returns another class.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<Bitmap> k() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[8] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 66);
            if (result.isSupported) {
                return (GlideRequestBuilder<Bitmap>) result.result;
            }
        }
        return (GlideRequestBuilder<Bitmap>) super.k();
    }

    /**
     * Gated by bit 4 of switches1[9], id 77.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<Drawable> l() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[9] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 77);
            if (result.isSupported) {
                return (GlideRequestBuilder<Drawable>) result.result;
            }
        }
        return (GlideRequestBuilder<Drawable>) super.l();
    }

    /**
     * Gated by bit 3 of switches1[11], id 92, with bitmap, which may be null, as the proxy
     * argument.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<Drawable> q(@Nullable Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[11] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(bitmap, this, 92);
            if (result.isSupported) {
                return (GlideRequestBuilder<Drawable>) result.result;
            }
        }
        return (GlideRequestBuilder<Drawable>) super.q(bitmap);
    }

    /**
     * Gated by bit 1 of switches1[14], id 114.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<Drawable> r(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[14] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 114);
            if (result.isSupported) {
                return (GlideRequestBuilder<Drawable>) result.result;
            }
        }
        return (GlideRequestBuilder<Drawable>) super.r(drawable);
    }

    /**
     * Gated by bit 1 of switches1[16], id 130, the neighbouring bit of the one
     * GlideRequestBuilder.X uses in the same byte.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<Drawable> u(@Nullable String string) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[16] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(string, this, 130);
            if (result.isSupported) {
                return (GlideRequestBuilder<Drawable>) result.result;
            }
        }
        return (GlideRequestBuilder<Drawable>) super.u(string);
    }

    /**
     * Gated by bit 7 of switches1[23], id 192.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<Drawable> t(@Nullable Object model) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[23] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(model, this, 192);
            if (result.isSupported) {
                return (GlideRequestBuilder<Drawable>) result.result;
            }
        }
        return (GlideRequestBuilder<Drawable>) super.t(model);
    }

    /**
     * Gated by bit 2 of switches1[20], id 163.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<Drawable> s(@DrawableRes @Nullable @RawRes Integer resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[20] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 163);
            if (result.isSupported) {
                return (GlideRequestBuilder<Drawable>) result.result;
            }
        }
        return (GlideRequestBuilder<Drawable>) super.s(resourceId);
    }


    // Request options are always stored as SwordRequestOptions
    @SuppressWarnings("unchecked")
    @Override
    public void z(@NonNull com.bumptech.glide.request.e_2 toSet) {
        byte[] switches1 = SwordSwitches.switches1;
        // The method is void, so only isSupported matters and the proxy's result is ignored; the
        // && chain calls the proxy only when the array is non-null and bit 3 of switches1[26] is
        // set, id 212.
        if (switches1 != null && (switches1[26] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(toSet, this, 212).isSupported) {
            return;
        }
        // An existing SwordRequestOptions goes to the superclass as is; any other options object
        // is passed to the a method of a fresh SwordRequestOptions, and that result is set
        // instead.
        if (toSet instanceof SwordRequestOptions) {
            super.z(toSet);
        } else {
            super.z(new SwordRequestOptions().a(toSet));
        }
    }
}
