/*
 * Opens the app's payment, purchase, feedback and free-mode pages from static calls. Most paths
 * build a page address that differs between the test and the production environment, then start
 * TranslucentWebPayActivity or WebPayActivity with the extras key_url, type and pay_vip_type. The
 * album and book checks chain asynchronous KwApiV2 and BookChargeApi callbacks (album info, then
 * pay or charge details), and parseAlbumPayInfo chooses between the timed VIP dialog, the super
 * VIP page and album purchase. Many entry points look up MainActivity.getActiveActivity() and
 * return silently when it is null. Every method starts with a SwordSwitches bit test that can hand
 * the call to SwordProxy.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.FeedbackActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.TranslucentWebPayActivity;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.unkeep.vip.web.WebPayActivity;

import app.model.AlbumPayInfo;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import bookapi.BookOrderRequest;
import app.core.ServiceLocator;
import cn.zenrevik.service.PlayProxy;
import app.ad.url.AdUrlUtils;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.message.MessageManager;

public class JumpUtils {
    /**
     * Shared with the pay flow. checkCurrentMusicPay sets it to true, and startAlbumPay copies its
     * argument into it, so buyAlbum leaves it false while parseAlbumPayInfo leaves it true.
     */
    public static boolean resumeAfterPay = true;
    /**
     * Elapsed-realtime stamp taken by the first background attempt in showPayVipDialog. Each
     * showPayVipDialog call resets it to 0, so every call starts a fresh retry window.
     */
    private static long vipDialogStartTime;

    /**
     * 关闭wepay页
     */
    public static void closeWebPay() {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        // As in every method and callback here, a set bit in the shared switch array plus a
        // supported proxy result makes the proxy's handling replace the body below.
        if (switches1 != null && (switches1[117] >> 1 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg((Object) null, null, 938);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (WebPayActivity.getInstance() != null) {
            // goBackOrFinish is only reached when a WebPayActivity instance exists, so calling
            // this with no pay page open does nothing.
            WebPayActivity.getInstance().goBackOrFinish();
        } else if (WebPayActivity.getInstance() != null) {
            WebPayActivity.getInstance().goBackOrFinish();
        }
    }

    /**
     * 检测当前歌曲数字专辑支付
     */
    public static void checkAlbumPayForMusic(Music music) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[111] >> 0 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg(music, null, 889);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (MainActivity.getActiveActivity() == null) {
            // Without an active main activity there is nowhere to open a pay page, so no network
            // lookup is started.
            return;
        }
        // A null track is ignored. Otherwise the album id leads to two chained requests: album
        // info first, then that album's pay details.
        if (music != null) {
            KwApiV2.fetchAlbumById(music.albumId, new ResultCallback<AlbumInfo>() {
                @Override
                public void onResult(final ApiResult<AlbumInfo> albumResult) {
                    // start sword code
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[86] >> 7 & 1) > 0) {
                        SwordProxyResult swordProxyResult =
                            SwordProxy.proxyOneArg(albumResult, this, 696);
                        if (swordProxyResult.isSupported) {
                            return;
                        }
                    }
                    // end sword code

                    if (albumResult.getData() != null) {
                        // Reached only when the album lookup returned data; a failed or empty
                        // lookup ends the chain without any message.
                        KwApiV2.fetchAlbumDetail(albumResult.getData(),
                                new ResultCallback<AlbumPayInfo>() {
                                    @Override
                                    public void onResult(
                                            ApiResult<AlbumPayInfo> payResult) {
                                        // start sword code
                                        byte[] switches1 = SwordSwitches.switches1;
                                        if (switches1 != null && (switches1[85] >> 6 & 1) > 0) {
                                            SwordProxyResult swordProxyResult =
                                                SwordProxy.proxyOneArg(payResult, this, 687);
                                            if (swordProxyResult.isSupported) {
                                                return;
                                            }
                                        }
                                        // end sword code

                                        if (payResult.getData() != null) {
                                            // Both results are passed on: the album supplies the
                                            // purchase page id and the pay info decides the VIP
                                            // branch.
                                            parseAlbumPayInfo(
                                                    albumResult.getData(),
                                                    payResult.getData());
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * 检测当前播放歌曲数字专辑支付
     */
    public static void checkCurrentMusicPay() {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[110] >> 3 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg((Object) null, null, 884);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (MainActivity.getActiveActivity() == null) {
            // Returns before resumeAfterPay is touched, so the flag keeps its previous value when
            // no main activity is active.
            return;
        }
        // Reset here so that a purchase reached through this path leaves the flag true.
        resumeAfterPay = true;
        // Unlike checkAlbumPayForMusic, the track comes from the play controller, so the check
        // follows whatever is current at call time; a null track starts no request.
        final Music music = ServiceLocator.getPlayController().getCurrentMusic();
        if (music != null) {
            KwApiV2.fetchAlbumById(music.albumId, new ResultCallback<AlbumInfo>() {
                @Override
                public void onResult(final ApiResult<AlbumInfo> albumResult) {
                    // start sword code
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[85] >> 0 & 1) > 0) {
                        SwordProxyResult swordProxyResult =
                            SwordProxy.proxyOneArg(albumResult, this, 681);
                        if (swordProxyResult.isSupported) {
                            return;
                        }
                    }
                    // end sword code

                    if (albumResult.getData() != null) {
                        // As above, pay details are fetched only when the album lookup returned
                        // data.
                        KwApiV2.fetchAlbumDetail(albumResult.getData(),
                                new ResultCallback<AlbumPayInfo>() {
                                    @Override
                                    public void onResult(
                                            ApiResult<AlbumPayInfo> payResult) {
                                        // start sword code
                                        byte[] switches1 = SwordSwitches.switches1;
                                        if (switches1 != null && (switches1[85] >> 3 & 1) > 0) {
                                            SwordProxyResult swordProxyResult =
                                                SwordProxy.proxyOneArg(payResult, this, 684);
                                            if (swordProxyResult.isSupported) {
                                                return;
                                            }
                                        }
                                        // end sword code

                                        if (payResult.getData() != null) {
                                            // The album result is captured from the outer
                                            // callback, which is why its parameter is final.
                                            parseAlbumPayInfo(
                                                    albumResult.getData(),
                                                    payResult.getData());
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * 解析支付信息
     */
    private static void parseAlbumPayInfo(AlbumInfo albumInfo,
            AlbumPayInfo payInfo) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[111] >> 3 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyMoreArgs(new Object[]{albumInfo, payInfo}, null, 892);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        MainActivity activity = MainActivity.getActiveActivity();
        // The callbacks arrive asynchronously and the main activity may be gone by then, so it is
        // looked up again here instead of being captured at request time.
        if (activity == null) {
            LogManager.error("JumpUtils", "parseAlbumPayInfo activity is null");
            return;
        }

        // A null pay info does nothing. A VIP album goes to the super VIP flow, and any other
        // album opens the purchase page with resumeAfterPay true.
        if (payInfo != null) {
            if (payInfo.isVip()) {
                boolean isMusicPlaying = (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING);
                int time = PaySwitchUtil.getInstance().getSuperVipLimit();
                // The timed dialog is used only while music is playing and the configured super
                // VIP limit is positive. For example, a paused player or a limit of 0 opens the
                // default super VIP page with no show_time extra.
                if (isMusicPlaying && time > 0) {
                    showPayVipDialog();
                } else {
                    openSuperVipPayDefault(activity, "svipcontent_digitalalbum_play");
                }
            } else {
                startAlbumPay(activity, albumInfo, true);
            }
        }
    }

    /**
     * 弹出支付对话框
     */
    private static void showPayVipDialog() {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[111] >> 6 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg((Object) null, null, 895);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        vipDialogStartTime = 0;
        // Both values are read from PaySwitchUtil on every call. tryEndPauseTime is treated as
        // seconds, since it is later multiplied by 1000 and compared with milliseconds.
        int superTime = PaySwitchUtil.getInstance().getSuperVipLimit();
        int tryEndPauseTime = PaySwitchUtil.getInstance().getTryEndPauseTime();

        // Caps the limit at 180 seconds. A configured 600 gives showSuperTime 180, while 90 stays
        // 90; a zero or negative limit skips the dialog below.
        final int showSuperTime = Math.min(superTime, 3 * 60);
        LogManager.info(
                "JumpUtils",
                String.format(
                        " showPayVipDialog showSuperTime:%s tryEndPauseTime:%s",
                        showSuperTime, tryEndPauseTime));
        // Continues only when UserInfoHelper.checkAccount() is false and the capped time is
        // positive; otherwise nothing opens and only the log line above remains.
        if (!UserInfoHelper.checkAccount() && showSuperTime > 0) {
            final MainActivity mainActivity = MainActivity.getActiveActivity();
            // In the foreground the page opens at once. In the background a task is posted that
            // keeps retrying until the app comes forward or the time window runs out.
            if (KwApp.isForeground()) {
                if (mainActivity != null) {
                    openSuperVipPay(mainActivity, showSuperTime,
                            "svipcontent_digitalalbum_play");
                }
            } else {
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    @Override
                    public void handle() {
                        // start sword code
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[86] >> 5 & 1) > 0) {
                            SwordProxyResult swordProxyResult =
                                SwordProxy.proxyOneArg((Object) null, this, 694);
                            if (swordProxyResult.isSupported) {
                                return;
                            }
                        }
                        // end sword code

                        if (vipDialogStartTime == 0) {
                            // The first run of the task sets the stamp, so the window is measured
                            // from the first attempt and not from the showPayVipDialog call.
                            vipDialogStartTime = SystemClock.elapsedRealtime();
                        }

                        // Elapsed realtime does not go backwards, so dt is the time since the
                        // first attempt; abs keeps the comparison non-negative in any case.
                        long dt = Math.abs(SystemClock.elapsedRealtime()
                                - vipDialogStartTime);
                        LogManager.info("JumpUtils", " toVipStore dt:" + dt);
                        // With tryEndPauseTime 5, attempts 300 ms apart continue while dt is under
                        // 5000 ms, at 0, 300 … 4800 ms, about 17 tries. After that the task stops
                        // without opening anything. A value of 0 or less means no page opens from
                        // the background.
                        if (dt < tryEndPauseTime * 1000L) {
                            if (KwApp.isForeground()) {
                                if (mainActivity != null) {
                                    openSuperVipPay(mainActivity, showSuperTime,
                                            "svipcontent_digitalalbum_play");
                                }
                            } else {
                                // not in foreground yet, retry after 300 ms
                                MessageManager.getInstance().postDelayed(300, this);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * 检测书籍收费状态
     */
    public static void checkBookCharge(final Music music) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        // Unlike the album checks, music is read without a null check and no active-activity check
        // comes before the request.
        if (switches1 != null && (switches1[110] >> 0 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg(music, null, 881);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        KwApiV2.fetchAlbumById(music.albumId, new ResultCallback<AlbumInfo>() {
            @Override
            public void onResult(final ApiResult<AlbumInfo> albumResult) {
                // start sword code
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[84] >> 6 & 1) > 0) {
                    SwordProxyResult swordProxyResult =
                        SwordProxy.proxyOneArg(albumResult, this, 679);
                    if (swordProxyResult.isSupported) {
                        return;
                    }
                }
                // end sword code

                if (albumResult.getData() != null) {
                    // The album id is used as the book id for the charge request.
                    BookOrderRequest request = new BookOrderRequest();
                    request.setBookId(albumResult.getData().getId());
                    BookChargeApi.requestChargeInfo(request, new BookChargeCallback<BookChargeInfo>() {
                        @Override
                        public void onResponse(BookChargeRequest request,
                                BookChargeInfo bookChargeInfo) {
                            // start sword code
                            byte[] switches1 = SwordSwitches.switches1;
                            if (switches1 != null && (switches1[87] >> 5 & 1) > 0) {
                                SwordProxyResult swordProxyResult =
                                    SwordProxy.proxyMoreArgs(new Object[]{request, bookChargeInfo}, this, 702);
                                if (swordProxyResult.isSupported) {
                                    return;
                                }
                            }
                            // end sword code

                            AppCompatActivity activity = MainActivity
                                    .getActiveActivity();
                            // Looked up again because this runs after two asynchronous replies;
                            // with no active activity the result is dropped.
                            if (activity == null) {
                                return;
                            }
                            if (bookChargeInfo != null) {
                                // A VIP book opens the audiobook pay flow only when super VIP is
                                // supported. Any other non-null charge info shows the must-buy
                                // toast, and a null charge info does nothing.
                                if (bookChargeInfo.isVIP
                                        && PaySwitchUtil.getInstance()
                                        .isSupportSVip()) {
                                    openAudioBookPay(activity);
                                } else {
                                    ToastUtils.show(activity.getResources()
                                            .getString(
                                                    R.string.tips_need_buy_book));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public static void openAudioBookPay(Activity activity) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[88] >> 1 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg(activity, null, 706);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        boolean isMusicPlaying = (ServiceLocator.getPlayController().getStatus() == PlayProxy.Status.PLAYING);
        int time = PaySwitchUtil.getInstance().getSuperVipLimit();
        // Same rule as in parseAlbumPayInfo: the timed dialog while playing with a positive limit,
        // otherwise the default super VIP page tagged with the audiobook source.
        if (isMusicPlaying && time > 0) {
            showPayVipDialog();
        } else {
            openSuperVipPayDefault(activity,
                    "svipcontent_vipaudiobook_play");
        }
    }

    /**
     * 打开反馈页
     */
    public static void openFeedback() {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[116] >> 5 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg((Object) null, null, 934);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        Activity activity = MainActivity.getActiveActivity();
        // With no active activity the request is dropped silently.
        if (activity != null) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开自由模式扫码页
     */
    public static void openFreeModeScan(Context context) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[113] >> 7 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg(context, null, 912);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        int type = FreeModeManager.freeModeType == FreeModeType.OPEN ? 2
                : (FreeModeManager.freeModeType == FreeModeType.CLOSE ? 1 : 0);
        // The mode is mapped to a number: OPEN gives 2, CLOSE gives 1, any other value gives 0.
        // The second argument passes separately whether the mode is OPEN.
        String url = AdUrlUtils.buildFreeModeUrl(type,
                FreeModeManager.freeModeType == FreeModeType.OPEN);
        // The scan page needs at least one free token; at 0 or below only a toast explains the
        // limit and no page opens.
        if (FreeModeManager.freeTokenCount > 0) {
            Intent intent = new Intent(context, TranslucentWebPayActivity.class);
            intent.putExtra("key_url", url);
            intent.putExtra("type", 1);
            intent.putExtra("pay_vip_type", "free_mode");
            context.startActivity(intent);
        } else {
            ToastUtils.show(context
                    .getString(R.string.tips_free_mode_scan_code_times));
        }
    }

    /**
     * 开通汽车专享VIP页
     */
    public static void openCarVipPay(Activity activity, int showTime,
            String fromSource) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[109] >> 0 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyMoreArgs(new Object[]{activity, showTime, fromSource}, null, 873);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (activity == null) {
            return;
        }

        StringBuilder url = new StringBuilder();
        // The test environment uses a separate page path; the rest of the flow is the same in both
        // environments.
        if (KwApp.getInstance2().isTestEnvironment()) {
            url.append("https://pay.carmusic.example/apps/uat_vipforcarplayv2/cashTabPop.html");
        } else {
            url.append("https://pay.carmusic.example/apps/vipforcarplayv2/cashTabPop.html");
        }
        // The base address has no query, so fromSource is added with a question mark as the first
        // parameter. A null or empty source adds nothing.
        if (!TextUtils.isEmpty(fromSource)) {
            url.append("?fromsrc=");
            url.append(fromSource);
        }

        // Any open WebPayActivity is told to go back or finish before the new pay page starts.
        closeWebPay();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", url.toString());
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "car_vip");
        // show_time is put only when positive, so a showTime of 0 leaves the extra absent.
        if (showTime > 0) {
            intent.putExtra("show_time", showTime);
        }
        activity.startActivity(intent);
    }

    /**
     * 打开专辑购买页
     */
    public static void startAlbumPay(Activity activity, AlbumInfo albumInfo,
            boolean resumeAfterPay) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[101] >> 5 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyMoreArgs(new Object[]{activity, albumInfo, resumeAfterPay}, null, 814);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (activity == null) {
            return;
        }

        // When digital albums are not supported, a toast is shown and the purchase page never
        // opens, so resumeAfterPay keeps its previous value.
        if (!PaySwitchUtil.getInstance().isSupportDigestAlbum()) {
            ToastUtils.show(activity.getResources().getString(
                    R.string.tips_need_buy_alum));
            return;
        }

        String url = null;
        if (KwApp.getInstance2().isTestEnvironment()) {
            // albumInfo is dereferenced without a check. Its id becomes the id query parameter in
            // both environments.
            url = "https://pay.carmusic.example/apps/uat_vipforcarplayv2/buyAlbum.html?id="
                    + albumInfo.getId();
        } else {
            url = "https://pay.carmusic.example/apps/vipforcarplayv2/buyAlbum.html?id="
                    + albumInfo.getId();
        }

        // Written to the static field before the page starts, overwriting any earlier value; the
        // qualified name separates it from the parameter of the same name.
        JumpUtils.resumeAfterPay = resumeAfterPay;
        closeWebPay();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "pay_album");
        activity.startActivity(intent);
    }

    /**
     * 打开专辑购买页
     */
    public static void buyAlbum(Activity activity, AlbumInfo albumInfo) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[98] >> 6 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyMoreArgs(new Object[]{activity, albumInfo}, null, 791);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        resumeAfterPay = false;
        // Purchases from here always pass false, while parseAlbumPayInfo passes true for the album
        // it found.
        startAlbumPay(activity, albumInfo, false);
    }

    /**
     * 打开唱片 专区
     */
    public static void openRecordStore(Activity activity) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[108] >> 4 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg(activity, null, 869);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (activity == null) {
            return;
        }

        String url = null;
        if (KwApp.getInstance2().isTestEnvironment()) {
            url = "https://pay.carmusic.example/apps/uat_vipforcarplayv2/recordStore.html";
        } else {
            url = "https://pay.carmusic.example/apps/vipforcarplayv2/recordStore.html";
        }

        // Unlike the other pay pages, this starts the kwmusiccar WebPayActivity with no
        // pay_vip_type extra and does not close an open pay page first.
        Intent intent = new Intent(activity, cn.zenrevik.kwmusiccar.ui.WebPayActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * 打开SVip支付页
     */
    public static void openSuperVipPayDefault(Activity activity,
            String fromSource) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[106] >> 4 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyMoreArgs(new Object[]{activity, fromSource}, null, 853);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        openSuperVipPay(activity, 0, fromSource);
    }

    /**
     * 打开SVip支付页
     */
    public static void openSuperVipPay(Activity activity, int showTime,
            String fromSource) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[106] >> 5 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyMoreArgs(new Object[]{activity, showTime, fromSource}, null, 854);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        if (activity == null) {
            return;
        }
        // When super VIP is not supported, the toast is built from the application's resources
        // rather than the activity's, and no page opens.
        if (!PaySwitchUtil.getInstance().isSupportSVip()) {
            ToastUtils.show(KwApp.getInstance2().getResources()
                    .getString(R.string.tips_need_buy_alum));
            return;
        }

        StringBuilder url = new StringBuilder();
        if (KwApp.getInstance2().isTestEnvironment()) {
            url.append("https://pay.carmusic.example/apps/uat_vipforcarplayv2/payPopup.html?source=svip");
        } else {
            url.append("https://pay.carmusic.example/apps/vipforcarplayv2/payPopup.html?source=svip");
        }
        // The base address already has a source query, so fromSource is appended with an
        // ampersand. For example, svipcontent_digitalalbum_play ends the address with
        // &fromsrc=svipcontent_digitalalbum_play.
        if (!TextUtils.isEmpty(fromSource)) {
            url.append("&fromsrc=");
            url.append(fromSource);
        }

        // Any open WebPayActivity is closed first, as in the other translucent pay pages.
        closeWebPay();
        Intent intent = new Intent(activity, TranslucentWebPayActivity.class);
        intent.putExtra("key_url", url.toString());
        intent.putExtra("type", 1);
        intent.putExtra("pay_vip_type", "super_vip");
        // showPayVipDialog passes the capped time here, while openSuperVipPayDefault passes 0,
        // which leaves the extra out.
        if (showTime > 0) {
            intent.putExtra("show_time", showTime);
        }
        activity.startActivity(intent);
    }

    /**
     * 打开支付网页
     */
    public static void openWebPay(String url) {
        // start sword code
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[116] >> 0 & 1) > 0) {
            SwordProxyResult swordProxyResult =
                SwordProxy.proxyOneArg(url, null, 929);
            if (swordProxyResult.isSupported) {
                return;
            }
        }
        // end sword code

        Activity activity = MainActivity.getActiveActivity();
        // The given url is passed through unchanged with type 1. With no active activity nothing
        // opens.
        if (activity != null) {
            Intent intent = new Intent(activity, cn.zenrevik.kwmusiccar.ui.WebPayActivity.class);
            intent.putExtra("key_url", url);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        }
    }

}
