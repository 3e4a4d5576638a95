/*
 * Wraps each inherited option-setting method so that a runtime switch table can divert the call to
 * an external proxy before the inherited logic runs. Every override follows the same steps. It
 * reads the static byte array SwordSwitches.switches1 once and tests one bit of one entry. If that
 * bit is set, it hands the arguments, this instance and a fixed integer id to SwordProxy. When the
 * proxy's result reports isSupported, that result is cast and returned; otherwise, or when the
 * array is null or the bit is clear, the call falls through to the superclass and its result is
 * cast. The class declares no fields, so the only shared state is the static switch array that
 * every override reads.
 */
package cn.zenrevik.base.imageloader.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Declared final and overriding with covariant return types, so chained calls on an instance keep
 * the static type SwordRequestOptions instead of the superclass type.
 */
public final class SwordRequestOptions extends com.bumptech.glide.request.e_2 {
    @Override
    @NonNull
    public SwordRequestOptions O() {
        // The static field is copied into a local so that the null check and the indexed read
        // below see the same array, even if the field is reassigned between them.
        byte[] switches1 = SwordSwitches.switches1;
        // The test isolates bit 4 of entry 74: with the entry at 0x10 (16), 16 >> 4 is 1 and 1 & 1
        // is 1, so the proxy path is taken; with 0x0F (15), 15 >> 4 is 0 and the call falls
        // through. A non-null array must hold at least 75 entries, or this read throws
        // ArrayIndexOutOfBoundsException.
        if (switches1 != null && (switches1[74] >> 4 & 1) > 0) {
            // With no parameters to forward, null is passed as the single argument; each override
            // passes its own distinct id, here 597.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(null, this, 597);
            if (proxyRet.isSupported) {
                // The cast throws ClassCastException if the proxy supplies any object that is not
                // a SwordRequestOptions.
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        // Fallback for when the switch array is absent, the bit is clear or the proxy declines;
        // the superclass result is narrowed with a cast, which succeeds only if the inherited
        // method returns an instance of this class.
        return (SwordRequestOptions) super.O();
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions P() {
        byte[] switches1 = SwordSwitches.switches1;
        // Same test on a different bit: entry 60 is shifted right by 1, so a value of 2 (binary
        // 10) enables the proxy and 1 (binary 01) does not.
        if (switches1 != null && (switches1[60] >> 1 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(null, this, 482);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.P();
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions Q() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[61] >> 4 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(null, this, 493);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.Q();
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions R() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[60] >> 5 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(null, this, 486);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.R();
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions U(int value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[46] >> 3 & 1) > 0) {
            // The int value reaches whichever path runs unchanged; no range or sign check happens
            // here.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(value, this, 372);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.U(value);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions V(int first, int second) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[45] >> 5 & 1) > 0) {
            // Two arguments need proxyMoreArgs, so they are packed into an Object array in
            // declaration order, with first at index 0 and second at index 1.
            SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs(new Object[]{first, second}, this, 366);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.V(first, second);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions W(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[39] >> 2 & 1) > 0) {
            // The resource id goes to the proxy or the superclass as given; the @DrawableRes
            // annotation is only a lint hint, and nothing here checks the value.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(resourceId, this, 315);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.W(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions X(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[38] >> 5 & 1) > 0) {
            // A null drawable is allowed by the annotation and is forwarded as is to whichever
            // path runs; this method adds no null handling of its own.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(drawable, this, 310);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.X(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions Y(@NonNull Priority priority) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[38] >> 2 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(priority, this, 307);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.Y(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> SwordRequestOptions c0(@NonNull f3.d_2<Y> key, @NonNull Y value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[49] >> 6 & 1) > 0) {
            // The generic key and value are packed together into one Object array; the type link
            // between them exists only at compile time, so the proxy receives them as plain
            // objects.
            SwordProxyResult proxyRet = SwordProxy.proxyMoreArgs(new Object[]{key, value}, this, 399);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.c0(key, value);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions d0(@NonNull f3.b_2 value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[46] >> 6 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(value, this, 375);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.d0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions e0(@FloatRange(from = 0.0, to = 1.0) float fraction) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[29] >> 1 & 1) > 0) {
            // The 0.0 to 1.0 range comes only from the @FloatRange annotation; the fraction
            // reaches the proxy or the superclass without any clamping here.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(fraction, this, 234);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.e0(fraction);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions f0(boolean enabled) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[44] >> 6 & 1) > 0) {
            // Like l0 below, this takes a boolean and passes it straight through; the two methods
            // test different bits, entry 44 bit 6 here versus entry 30 bit 0 there.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(enabled, this, 359);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.f0(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions h0(@NonNull f3.g_2<Bitmap> item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[64] >> 6 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(item, this, 519);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.h0(item);
    }

    @Override
    @CheckResult
    @SafeVarargs
    @NonNull
    public final SwordRequestOptions k0(@NonNull f3.g_2... items) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[65] >> 6 & 1) > 0) {
            // The whole varargs array is passed as one argument rather than spread, so the proxy
            // receives a single array object; a call with no items passes an empty array.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(items, this, 527);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.k0(items);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions l0(boolean enabled) {
        byte[] switches1 = SwordSwitches.switches1;
        // Shifting by 0 leaves the value unchanged, so this tests the lowest bit of entry 30:
        // values of 1 or 3 enable the proxy, while 2 does not.
        if (switches1 != null && (switches1[30] >> 0 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(enabled, this, 241);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.l0(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions a(@NonNull com.bumptech.glide.request.a_2<?> other) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[74] >> 0 & 1) > 0) {
            // The other options object is passed by reference to whichever path runs; this method
            // makes no copy of it.
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(other, this, 593);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.a(other);
    }

    @Override
    @NonNull
    public SwordRequestOptions b() {
        byte[] switches1 = SwordSwitches.switches1;
        // Bit 7 is the byte's sign bit. An entry of 0x80 reads as -128 and sign-extends on the
        // shift to -1, and -1 & 1 is 1, so negative entries still select the proxy.
        if (switches1 != null && (switches1[74] >> 7 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(null, this, 600);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.b();
    }

    @Override
    @CheckResult
    public SwordRequestOptions clone() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[47] >> 2 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(null, this, 379);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        // Object.clone declares the checked CloneNotSupportedException and this override declares
        // none, so the inherited clone must not throw it for this call to compile.
        return (SwordRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions d(@NonNull Class<?> type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[51] >> 6 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(type, this, 415);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.d(type);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions e(@NonNull com.bumptech.glide.load.engine.h_2 value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[37] >> 0 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(value, this, 297);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.e(value);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions f(@NonNull DownsampleStrategy strategy) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[58] >> 6 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(strategy, this, 471);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.f(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions g(@NonNull Bitmap.CompressFormat format) {
        byte[] switches1 = SwordSwitches.switches1;
        // The enum value is forwarded unchanged; a null would pass straight through despite the
        // @NonNull annotation, since nothing here checks it.
        if (switches1 != null && (switches1[53] >> 1 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(format, this, 426);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.g(format);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions h(@IntRange(from = 0L, to = 100L) int value) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[55] >> 1 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(value, this, 442);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.h(value);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions i(@DrawableRes int resourceId) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[42] >> 1 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(resourceId, this, 338);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.i(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions j(@Nullable Drawable drawable) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[41] >> 2 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(drawable, this, 331);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.j(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public SwordRequestOptions k(@NonNull DecodeFormat format) {
        byte[] switches1 = SwordSwitches.switches1;
        // The last override has the same shape: it tests bit 1 of entry 57, uses id 458, and
        // forwards the DecodeFormat value unchanged on either path.
        if (switches1 != null && (switches1[57] >> 1 & 1) > 0) {
            SwordProxyResult proxyRet = SwordProxy.proxyOneArg(format, this, 458);
            if (proxyRet.isSupported) {
                return (SwordRequestOptions) proxyRet.result;
            }
        }
        return (SwordRequestOptions) super.k(format);
    }
}
