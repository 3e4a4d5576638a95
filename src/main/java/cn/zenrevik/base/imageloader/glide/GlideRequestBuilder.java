/*
 * Builds image requests through a subclass of com.bumptech.glide.g_2 whose overrides narrow each
 * chained option method's return type to GlideRequestBuilder<TranscodeType>, so a call chain keeps
 * this type. Each method after the constructor uses the same gate. It reads the shared array
 * SwordSwitches.switches1, and if that array is non-null and the method's own bit is set, it hands
 * the arguments, this and a fixed id to SwordProxy, returning the proxy's result when isSupported
 * is true. Otherwise the superclass method runs and its result is cast back, which succeeds only
 * if the superclass returns an instance of this class. GlideRequestManager.j creates instances
 * through the package-private constructor.
 */
package cn.zenrevik.base.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * TranscodeType is fixed by the Class given to the constructor and is carried unchanged into each
 * builder these overrides return.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.g_2<TranscodeType> {

    /**
     * Package-private, so only code in this package can create a builder; GlideRequestManager.j
     * passes itself as requestManager.
     */
    GlideRequestBuilder(
            @NonNull com.bumptech.glide.c_2 glide,
            @NonNull com.bumptech.glide.h_2 requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Gated by bit 0 of switches1[13] with proxy id 105; in every gate shown, the id equals byte
     * index times 8 plus bit plus 1, here 13*8+0+1 = 105, which is a quick check when adding or
     * editing a gate.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType>  e(@NonNull com.bumptech.glide.load.engine.h_2 diskCacheStrategy) {
        // Reading the static field once into a local means the null check and the bit test see the
        // same array.
        byte[] switches1 = SwordSwitches.switches1;
        // The shift binds tighter than the mask, so this is (switches1[13] >> 0) & 1; a null array
        // skips the proxy and goes straight to the superclass, and the array must hold at least 14
        // bytes for this index.
        if (switches1 != null && (switches1[13] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(diskCacheStrategy, this, 105);
            // When isSupported is false, control falls through to the superclass call, so the
            // proxy can decline call by call even with the bit set.
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
      return  (GlideRequestBuilder<TranscodeType>) super.e(diskCacheStrategy);
    }

    /**
     * Gated by bit 4 of switches1[14], id 117; for example, a byte value of 0x10 gives 16 >> 4 =
     * 1, and 1 & 1 = 1, so the proxy is consulted with priority as its argument.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> Y(@NonNull Priority priority) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[14] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(priority, this, 117);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.Y(priority);
    }

    /**
     * With two arguments the proxy gets them packed in order {option, value} through
     * proxyMoreArgs; the type variable Y ties value's type to the option's. Gated by bit 0 of
     * switches1[26], id 209.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequestBuilder<TranscodeType> c0(
            @NonNull f3.d_2<Y> option,
            @NonNull Y value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[26] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{option, value}, this, 209);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.c0(option, value);
    }

    /**
     * Gated by bit 0 of switches1[25], id 201, with signature as the single proxy argument.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> d0(@NonNull f3.b_2 signature) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[25] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(signature, this, 201);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.d0(signature);
    }

    /**
     * The 0 to 1 range is only an annotation; nothing here checks it, so any float reaches the
     * proxy or super.e0. The float is boxed for proxyOneArg; gated by bit 3 of switches1[4], id
     * 36.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> e0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[4] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(sizeMultiplier, this, 36);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.e0(sizeMultiplier);
    }

    /**
     * enabled is boxed to Boolean for the proxy; gated by bit 6 of switches1[21], id 175.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> f0(boolean enabled) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[21] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(enabled, this, 175);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.f0(enabled);
    }

    /**
     * width and height are boxed and packed in that order for proxyMoreArgs, and neither is
     * range-checked here; gated by bit 4 of switches1[22], id 181.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> V(int width, int height) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[22] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{width, height}, this, 181);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.V(width, height);
    }

    /**
     * drawable may be null and is forwarded as given on both paths; gated by bit 0 of
     * switches1[16], id 129.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> X(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[16] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 129);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.X(drawable);
    }

    /**
     * Gated by bit 7 of switches1[17], id 144. A set top bit makes the signed byte negative, but
     * the test still works: (byte)0x80 is -128, -128 >> 7 is -1, and -1 & 1 is 1.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> W(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[17] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 144);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.W(resourceId);
    }

    /**
     * Takes a nullable Drawable, while i below takes a resource id; gated by bit 5 of
     * switches1[19], id 158.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> j(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[19] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 158);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.j(drawable);
    }

    /**
     * Gated by bit 0 of switches1[20], id 161, a different bit from j, so the two variants are
     * proxied independently.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> i(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[20] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 161);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.i(resourceId);
    }

    /**
     * Gated by bit 5 of switches1[32], id 262, with strategy as the proxy argument.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> f(@NonNull DownsampleStrategy strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[32] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(strategy, this, 262);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.f(strategy);
    }

    /**
     * Gated by bit 5 of switches1[37], id 302; the transformation must be typed for Bitmap.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> h0(
            @NonNull f3.g_2<Bitmap> transformation) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[37] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(transformation, this, 302);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.h0(transformation);
    }

    /**
     * Gated by bit 6 of switches1[27], id 223; resourceClass is a wildcard Class, so any class is
     * accepted here.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> d(@NonNull Class<?> resourceClass) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[27] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceClass, this, 223);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @NonNull
    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[45] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 368);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.O();
    }

    /**
     * No parameter, so null is the proxy argument; gated by bit 7 of switches1[33], id 272.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> P() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[33] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 272);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.P();
    }

    /**
     * Gated by bit 7 of switches1[34], id 280, with null as the proxy argument.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> Q() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[34] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 280);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.Q();
    }

    /**
     * Shares byte switches1[34] with Q but tests bit 2, id 275, so the two gate independently: a
     * byte of 0x04 proxies only R, 0x80 only Q.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> R() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[34] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 275);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.R();
    }

    /**
     * enabled is boxed for the proxy; gated by bit 3 of switches1[10], id 84.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> l0(boolean enabled) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[10] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(enabled, this, 84);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.l0(enabled);
    }

    /**
     * bitmap may be null; gated by bit 1 of switches1[66], id 530.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> A0(@Nullable Bitmap bitmap) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[66] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(bitmap, this, 530);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.A0(bitmap);
    }

    /**
     * drawable may be null; gated by bit 7 of switches1[68], id 552.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> B0(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[68] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(drawable, this, 552);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.B0(drawable);
    }

    /**
     * string may be null; gated by bit 5 of switches1[71], id 574.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> E0(@Nullable String string) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[71] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(string, this, 574);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.E0(string);
    }

    /**
     * Takes any Object, the widest parameter type of these single-argument variants; gated by bit
     * 6 of switches1[63], id 511.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> D0(@Nullable Object model) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[63] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(model, this, 511);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.D0(model);
    }

    /**
     * The boxed Integer parameter lets a null resource id through, unlike the int parameters of W
     * and i; gated by bit 0 of switches1[92], id 737.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> C0(@DrawableRes @Nullable @RawRes Integer resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[92] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(resourceId, this, 737);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.C0(resourceId);
    }

    /**
     * Gated by bit 7 of switches1[46], id 376, with requestOptions as the proxy argument.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> a(@NonNull com.bumptech.glide.request.a_2<?> requestOptions) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[46] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(requestOptions, this, 376);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    /**
     * The listener's type argument must match TranscodeType; gated by bit 7 of switches1[50], id
     * 408.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> z0(
            @Nullable com.bumptech.glide.request.d_2<TranscodeType> requestListener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[50] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(requestListener, this, 408);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.z0(requestListener);
    }

    /**
     * Same parameter type as z0 but a separate gate: bit 4 of switches1[52], id 421.
     */
    @NonNull
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> m0(
            @Nullable com.bumptech.glide.request.d_2<TranscodeType> requestListener) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[52] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(requestListener, this, 421);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.m0(requestListener);
    }

    /**
     * Gated by bit 6 of switches1[99], id 799, the highest index in this class, so switches1 needs
     * at least 100 bytes for this check to run without an index error.
     */
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[99] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 799);
            if (result.isSupported) {
                return (GlideRequestBuilder<TranscodeType>) result.result;
            }
        }
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
