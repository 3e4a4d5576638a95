/*
 * Static helpers that wrap Glide. They build KwRequestManager instances for a context, view,
 * activity or fragment, clear and measure the Glide disk cache, and make KwRequestOptions with a
 * preset override size. managerForContext picks the matching activity helper by type, and the
 * activity helpers fall back to the object from KwApp.getInstance2() when their host is destroyed.
 * Each public method first checks a bit of SwordSwitches.switches1; if it is set and SwordProxy
 * reports isSupported, the method returns the proxied result, or returns early, instead of running
 * its own body.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.imageloader.glide.KwRequestManager;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;

/**
 * ImageLoader 层来包装一下
 */
public class ImageLoader {

    /**
     * Clearing runs on KwThreadPool because Glide's clearDiskCache must be called off the main
     * thread, so this method returns before the cache is actually cleared.
     */
    public static void clearDiskCache(final Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[43] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(context, null, 351).isSupported) {
            return;
        }
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // The Runnable repeats the switch check on its own, so the proxy can also replace
                // just the background work.
                byte[] innerSwitches = SwordSwitches.switches1;
                if (innerSwitches != null && (innerSwitches[23] >> 2 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 187).isSupported) {
                    return;
                }
                com.bumptech.glide.Glide.get(context).clearDiskCache();
            }
        });
    }

    /**
     * Adds the sizes of Glide's default disk cache folder, image_manager_disk_cache, under both
     * the internal and the external cache directory; this reads the file system on the calling
     * thread.
     */
    public static long getCacheSize(final Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[44] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 357);
            if (result.isSupported) {
                return (Long) result.result;
            }
        }
        long size = 0;
        size += FileUtils.getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));
        size += FileUtils.getFolderSize(new File(context.getExternalCacheDir() + "/image_manager_disk_cache"));

        return size;
    }

    @NonNull
    public static KwRequestManager managerForContext(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[27] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(context, null, 219);
            if (result.isSupported) {
                return (KwRequestManager) result.result;
            }
        }
        // FragmentActivity is a subclass of Activity, so it must be tested first, or every
        // FragmentActivity would go to managerForActivity. Any other context, such as the
        // application, goes straight to Glide.with(context).
        if (context instanceof FragmentActivity)
            return managerForFragmentActivity((FragmentActivity) context);
        else if (context instanceof Activity)
            return managerForActivity((Activity) context);
        else
            return new KwRequestManager(com.bumptech.glide.Glide.with(context));
    }

    /**
     * Glide.with(view) ties requests to the fragment or activity that holds the view.
     */
    @NonNull
    public static KwRequestManager managerForView(@NonNull View view) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[39] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(view, null, 319);
            if (result.isSupported) {
                return (KwRequestManager) result.result;
            }
        }
        return new KwRequestManager(com.bumptech.glide.Glide.with(view));
    }

    @NonNull
    public static KwRequestManager managerForFragmentActivity(@NonNull FragmentActivity fragmentActivity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[36] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(fragmentActivity, null, 289);
            if (result.isSupported) {
                return (KwRequestManager) result.result;
            }
        }
        // Glide.with throws when asked to start loads for a destroyed activity, so a destroyed
        // host gets a manager bound to the KwApp.getInstance2() object instead.
        if (fragmentActivity.isDestroyed())
            return new KwRequestManager(com.bumptech.glide.Glide.with(KwApp.getInstance2()));
        else
            return new KwRequestManager(com.bumptech.glide.Glide.with(fragmentActivity));
    }

    @NonNull
    public static KwRequestManager managerForFragment(@NonNull Fragment fragment) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[38] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(fragment, null, 305);
            if (result.isSupported) {
                return (KwRequestManager) result.result;
            }
        }
        // A null fragment gets the same fallback manager as a destroyed activity, instead of
        // reaching Glide.with.
        if (fragment == null)
            return new KwRequestManager(com.bumptech.glide.Glide.with(KwApp.getInstance2()));
        else
            return new KwRequestManager(com.bumptech.glide.Glide.with(fragment));
    }

    @NonNull
    public static KwRequestManager managerForActivity(@NonNull Activity fragment) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[34] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(fragment, null, 276);
            if (result.isSupported) {
                return (KwRequestManager) result.result;
            }
        }
        // Same destroyed-host fallback as managerForFragmentActivity, here for a plain Activity.
        if (fragment.isDestroyed())
            return new KwRequestManager(com.bumptech.glide.Glide.with(KwApp.getInstance2()));
        else
            return new KwRequestManager(com.bumptech.glide.Glide.with(fragment));
    }


    /**
     * Builds a new KwRequestOptions on each call; the size argument is a preset code, not a pixel
     * count.
     */
    public static KwRequestOptions optionsForSize(int size) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[41] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(size, null, 330);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        KwRequestOptions options = new KwRequestOptions();
        int overrideSize = -1;
        // Sizes 1 to 4 each map to one override size in pixels. Any other size leaves it unset.
        switch (size) {
            case 4:
                overrideSize = 100;
                break;
            case 3:
                overrideSize = 160;
                break;
            case 2:
                overrideSize = 200;
                break;
            case 1:
                overrideSize = 1000;
                break;
            default:
                break;
        }
        // -1 marks that no preset matched. For example, size 3 sets an override of 160, while size
        // 0 or 5 returns options with no override.
        if (overrideSize != -1) {
            options.setOverrideSize(overrideSize);
        }

        return options;
    }

    public static KwRequestOptions defaultOptions() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[40] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 322);
            if (result.isSupported) {
                return (KwRequestOptions) result.result;
            }
        }
        // The default is preset code 3, which is an override size of 160.
        return optionsForSize(3);
    }
}
