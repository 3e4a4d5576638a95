/*
 * Shows a splash ad inside an activity's existing views: a centred image, a blurred background
 * made from it, an ad label, and a skip button with a seconds countdown. displaySplash reads the
 * image address, tracking ids and start and end times from a QualityConfig. It then wires the
 * click handlers and schedules the skip button. Finally it takes the image from the local cache
 * or, on a miss, from the image loader, and saves a fetched image as a JPEG. Results go back
 * through the AdListener, and a loader failure goes to the FailureCallback. Every method except
 * the constructor first tests a bit of SwordSwitches.switches1 and returns early when SwordProxy
 * reports the call supported; release nulls the activity and listeners, which the later callbacks
 * check before acting.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.glide.ImageRequest;
import cn.zenrevik.base.imageloader.glide.ResourceTransition;
import cn.zenrevik.base.imageloader.glide.SimpleResourceTarget;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.kwmusiccaryd.R;
import image.BitmapDecoder;
import image.ImageUtils;
import app.image.ImageLoader;
import app.message.MessageManager;
import model.QualityConfig;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 广告展示类,控制广告的显示和消失
 */
public class SplashAdController {

    /**
     * Set to null by release; displaySplash and the delayed skip task test it so they stop working
     * after release.
     */
    private Activity activity;
    private final TextView skipButton;
    private final ImageView bgImage;
    private final ImageView centreImage;
    private View adLabel;
    private SplashAdManager.AdListener adListener;
    private SplashAdManager.FailureCallback fallbackListener;
    /**
     * Assigned only on the local-cache path of displaySplash; the loader path leaves it null.
     */
    private Bitmap adBitmap;
    private Bitmap blurredBitmap;
    /**
     * Created by startSkipCountdown and bound to that thread's Looper; release clears its queued
     * ticks.
     */
    private Handler skipHandler;

    /**
     * Views are looked up by id, so the activity's content view must already contain them, or
     * findViewById returns null.
     */
    public SplashAdController(Activity activity, SplashAdManager.AdListener listener, SplashAdManager.FailureCallback fallbackListener) {
        super();

        this.activity = activity;
        adListener = listener;
        this.fallbackListener = fallbackListener;

        bgImage = activity.findViewById(R.id.welcome_ad_bg);
        centreImage = activity.findViewById(R.id.welcome_ad_centre);
        skipButton = activity.findViewById(R.id.welcome_ad_skip);
        adLabel = activity.findViewById(R.id.ad_lebal);
    }

    private void notifyDuration(int duration) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[138] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(duration, this, 1109).isSupported) {
            return;
        }
        if (adListener != null) {
            // Converts seconds to milliseconds: displaySplash passes the end time, so an end of 5
            // gives onCountdown(5000).
            adListener.onCountdown(duration * 1000);
        }
    }

    /**
     * decode图片
     *
     * @param imageUrl //图片地址
     * @param _width   目标宽度
     * @param _height  目标高度
     *
     * @return 解码后的图片,本地没有缓存时为null
     */
    public static Bitmap loadScaledBitmap(final String imageUrl, int _width, int _height) {
        // When the bit is set and the proxy supports the call, the proxy's result is returned in
        // place of decoding.
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[138] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{imageUrl, _width, _height}, null, 1112);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
        }
        LogManager.info("AdImgCtrl", " getPic imageUrl:" + imageUrl);
        String cachePath = SplashAdManager.getCachePath(imageUrl);
        File file = new File(cachePath);
        // A missing cache file gives null, which sends displaySplash to the image loader.
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels, so the sample size can
        // be chosen before the real decode.
        bitmapOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cachePath, bitmapOpts);
        BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
        // The subsampling factor comes from the source size and the target; displaySplash passes a
        // square of the shorter screen side, e.g. 720x720 on a 1920x720 screen.
        scaledOpts.inSampleSize = BitmapDecoder.calculateInSampleSize(bitmapOpts, _width, _height);
        scaledOpts.inPurgeable = true;
        scaledOpts.inInputShareable = true;
        // decodeFile returns null for a file it cannot decode, which displaySplash handles like a
        // cache miss.
        return BitmapFactory.decodeFile(cachePath, scaledOpts);
    }

    private void reportAdEvent(String piwikId, String action) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[137] >> 7) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{piwikId, action}, this, 1104).isSupported) {
            return;
        }
        // A null or empty action sends an empty parameter string, while "skip" becomes
        // "action=skip".
        AdLogger.sendLog(piwikId, TextUtils.isEmpty(action) ? "" : ("action=" + action));
    }

    public static void saveBitmapJpeg(Bitmap bitmap, String fileName) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[141] >> 7) & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{bitmap, fileName}, null, 1136).isSupported) {
            return;
        }
        // The file name is appended straight to this directory string, with no separator added.
        String filePath = PathUtils.getDirectory(24);
        try {
            File file = new File(filePath + fileName);
            FileOutputStream fo = new FileOutputStream(file);
            try {
                // Quality 100; the finally block closes the stream even if compress or flush
                // throws, and an IOException is only printed, so callers get no failure signal.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                fo.flush();
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void startSkipCountdown(final int duration) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[137] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(duration, this, 1099).isSupported) {
            return;
        }
        // Each call replaces skipHandler, and a no-argument Handler binds to the current thread's
        // Looper, so the caller's thread must have one.
        skipHandler = new Handler();
        skipHandler.post(new Runnable() {
            // Counts down from duration, decrementing after each tick: with 3 the button shows 3s,
            // 2s, 1s, 0s a second apart and onAdShown fires on the 0s tick; a zero or negative
            // duration fires it on the first tick.
            int skipSecond = duration;

            @Override
            public void run() {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[127] >> 4) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 1021).isSupported) {
                    return;
                }
                skipButton.setText("跳过广告 " + skipSecond + "s");
                if (skipSecond > 0) {
                    skipHandler.postDelayed(this, 1000);
                } else {
                    // Nothing was reposted on this branch, so the countdown ends here.
                    skipHandler.removeCallbacks(this);
                    if (adListener != null) {
                        adListener.onAdShown();
                    }
                }
                skipSecond--;
            }
        });
    }


    public void displaySplash(final QualityConfig config) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[129] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(config, this, 1035).isSupported) {
            return;
        }
        // Returns before any view is touched once release has run.
        if (activity == null) {
            return;
        }

        bgImage.setVisibility(View.VISIBLE);
        centreImage.setVisibility(View.VISIBLE);
        adLabel.setVisibility(View.VISIBLE);

        LogManager.info("AdImgCtrl", " displaySplash:");
        // The config's fields carry other meanings here: extra and signature go to onAdAction,
        // version and region are click ids, channel and source are view and skip ids, maxVersion
        // and minVersion are start and end seconds, and sampleRate is the image address.
        String extra = config.extra;
        String url = config.signature;
        String clickChannel = config.version;
        String source = config.region;

        View.OnClickListener adCilck = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[126] >> 4) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1013).isSupported) {
                    return;
                }
                if (adListener != null) {
                    adListener.onAdAction(extra, url);
                }
                // A click reports two ids, each with no action.
                reportAdEvent(clickChannel, null);
                reportAdEvent(source, null);
            }
        };

        centreImage.setOnClickListener(adCilck);
        bgImage.setOnClickListener(adCilck);

        final String channel = config.channel;
        final String piwikId = config.source;
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[126] >> 7) & 1) > 0
                        && SwordProxy.proxyOneArg(v, this, 1016).isSupported) {
                    return;
                }
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                // Sends action=skip under the channel id.
                reportAdEvent(channel, "skip");
            }
        });

        final int start = config.maxVersion;
        final int end = config.minVersion;
        // Example: start 2 and end 5 shows the skip button after 2000 ms and counts 3 seconds from
        // there, so onAdShown comes about 5 seconds in, matching the 5000 ms sent to onCountdown.
        int duration = end - start;
        // 延迟显示跳过按钮并开始倒计时
        MessageManager.getInstance().postDelayed(start * 1000, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[126] >> 3) & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 1012).isSupported) {
                    return;
                }
                // release does not cancel this task, so the null check keeps it from showing the
                // button or starting a countdown afterwards.
                if (activity == null) {
                    return;
                }
                LogManager.info("AdImgCtrl", " adSkip.setVisibility(View.VISIBLE)");
                skipButton.setVisibility(View.VISIBLE);
                startSkipCountdown(duration);
            }
        });

        int maxLen = Math.min(DeviceUtils.screenWidth, DeviceUtils.screenHeight);
        int width = maxLen;
        int height = maxLen;

        adBitmap = loadScaledBitmap(config.sampleRate, width, height);
        if (adBitmap != null) {
            centreImage.setImageBitmap(adBitmap);
            // Both bitmaps are kept in fields so release can recycle them.
            blurredBitmap = ImageUtils.createThumbnail(adBitmap);
            bgImage.setImageBitmap(blurredBitmap);

            // A view is reported twice: action=view under channel, and no action under source.
            reportAdEvent(channel, "view");
            reportAdEvent(piwikId, null);
            notifyDuration(end);
            // A local cache hit returns here; SplashAdManager reports it loaded once displaySplash
            // returns, so onAdLoaded below is only reached when the image is fetched through the
            // loader.
            return;
        }

        ImageRequest request = ImageUtils.getGlideModel(config.sampleRate);
        // File name under which saveBitmapJpeg stores the fetched bitmap.
        final String cachePath = FileUtils.toFileName(config.sampleRate);

        ImageLoader
                .managerForActivity(activity)
                .asBitmap()
                .load(request)
                .into(new SimpleResourceTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap result, ResourceTransition<? super Bitmap> transition) {
                        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[127] >> 6) & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{result, transition}, this, 1023).isSupported) {
                            return;
                        }
                        centreImage.setImageBitmap(result);
                        blurredBitmap = ImageUtils.createThumbnail(result);
                        bgImage.setImageBitmap(blurredBitmap);

                        reportAdEvent(channel, "view");
                        reportAdEvent(piwikId, null);
                        notifyDuration(end);
                        // onAdLoaded(true) is sent only here, after the views are filled and the
                        // events reported.
                        if (adListener != null) {
                            adListener.onAdLoaded(true);
                        }

                        // Saving runs last, after the listener has been told the ad loaded.
                        saveBitmapJpeg(result, cachePath);
                    }


                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[131] >> 6) & 1) > 0
                                && SwordProxy.proxyOneArg(errorDrawable, this, 1055).isSupported) {
                            return;
                        }
                        // Only the fallback callback hears of a failure; no event is reported and
                        // the views stay as they were.
                        if (fallbackListener != null) {
                            fallbackListener.onFailure();
                        }
                    }
                });

    }

    public void release() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[141] >> 1) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 1130).isSupported) {
            return;
        }
        // With the listeners cleared, a click that fires later skips its listener calls. A later
        // displaySplash returns at once because activity is null.
        activity = null;
        // Drops pending countdown ticks so onAdShown cannot fire after release.
        if (skipHandler != null) {
            skipHandler.removeCallbacksAndMessages(null);
        }
        adListener = null;
        fallbackListener = null;

        // adBitmap is non-null only after a cache hit, so both bitmaps are recycled on that path;
        // nulling the field makes a second release skip this block.
        if (null != adBitmap && !adBitmap.isRecycled()) {
            adBitmap.recycle();
            adBitmap = null;
            ImageUtils.recycleBitmap(blurredBitmap);
            blurredBitmap = null;
            System.gc();
        }
    }
}
