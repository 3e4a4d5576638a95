/*
 * Process-wide singleton that fetches and caches paid-feature switches and super-VIP promotion
 * settings, then answers whether those features and the super-VIP pay page should be offered.
 * loadSwitchInfo starts two independent asynchronous requests: the FreeModeConfig reply sets
 * requestState and is parsed into payEnabled, supportSVip and supportDigestAlbum, while the
 * PlaySuperConfig reply fills vipInfo and vipProduct. The numeric getters parse string fields of
 * vipInfo with 0 as fallback, and shouldShowSuperPayWeb combines them with counters in ConfigStore
 * that increaseAuditionCount and increaseSuperVipShowCount advance. Each method first lets
 * SwordProxy handle the call when its switch bit is set.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.core.ServiceLocator;
import app.listener.IndexListener;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import app.model.FreeModeConfig;
import app.model.PayInfo;
import app.model.PlaySuperConfig;
import app.model.PlaySuperItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import event.EventType;

import app.message.MessageManager;

public class PaySwitchUtil {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PaySwitchUtil INSTANCE = new PaySwitchUtil();
    private static String TAG = "PaySwitchUtil";

    /**
     * Set to getPayVipVehicleSwitch() == 1 by the last parsed config; false until one arrives.
     */
    private boolean payEnabled = false;
    // -1 not requested, 0 loading, 1 loaded, 2 failed
    private int requestState = -1;
    /**
     * Updated only when a non-null FreeModeConfig is parsed; false until then.
     */
    private boolean supportDigestAlbum;
    private boolean supportSVip = false;
    /**
     * Last successful PlaySuperConfig reply; set back to null on a failed or empty reply, which
     * makes every numeric getter return 0.
     */
    private PlaySuperConfig vipInfo;
    /**
     * First item of vipInfo's list; its id is handed to MusicChargeManager.
     */
    private PlaySuperItem vipProduct;

    /**
     * Pay entries keyed by getPosition(); addPayItem keeps positions unique.
     */
    private List<PayInfo> payItems = new ArrayList<>();

    public static PaySwitchUtil getInstance() {
        return INSTANCE;

    }

    /**
     * Each switch counts as on only when its value equals 1, so 0, 2 or any other value means off.
     * A null config leaves every flag and FreeModeManager unchanged. The PAY_SWITCH_INFO message
     * goes out after supportSVip and supportDigestAlbum are updated; payEnabled and
     * FreeModeManager are updated after it.
     */
    private void parseSwitchInfo(FreeModeConfig switchInfo) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[617] >> 4) & 0x1) > 0 && SwordProxy.proxyOneArg(switchInfo, this, 4941).isSupported) {
            return;
        }
        if (switchInfo != null) {
            this.supportSVip = switchInfo.getPayVipSuperSwitch() == 1;
            this.supportDigestAlbum = switchInfo.getPayContentDigestAlbumSwitch() == 1;
            LogManager.info(TAG, "parseSwitchInfo isSupportSVip :" + this.supportSVip + " value:" + switchInfo.getPayVipSuperSwitch() + " :" + this.supportSVip + ",isSupportPayContentDigestAlbumSwitch:" + this.supportDigestAlbum + " value:" + switchInfo.getPayContentDigestAlbumSwitch());
            MessageManager.getInstance().send(EventType.PAY_SWITCH_INFO, new MessageManager.MessageTask<IndexListener>() {

                @Override
                public void handle() {
                    if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[610] >> 4) & 0x1) > 0 && SwordProxy.proxyOneArg(null, this, 4885).isSupported) {
                        return;
                    }
                    LogManager.info(TAG, "send IPaySwitchInfoOb_Success");
                    // current is the IndexListener the task is handled for; the task only signals
                    // it through onCleared().
                    current.onCleared();
                }
            });
            this.payEnabled = switchInfo.getPayVipVehicleSwitch() == 1;
            FreeModeManager.getInstance().applyConfig(switchInfo);
        }
    }

    /**
     * Ignores null and any entry whose position is already stored, so the first entry for a
     * position wins. Because findPayItem never matches a position rejected by
     * StringUtils2.isNotEmpty, such entries are appended every time.
     */
    public void addPayItem(PayInfo payInfo) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[630] >> 1) & 0x1) > 0 && SwordProxy.proxyOneArg(payInfo, this, 5042).isSupported) {
            return;
        }
        if (payInfo != null && findPayItem(payInfo.getPosition()) == null) {
            this.payItems.add(payInfo);
        }
    }

    /**
     * Linear scan returning the first non-null entry whose getPosition() equals payId. The counter
     * advances only on a miss, so the loop ends either at a match or after the last entry with
     * null; a payId rejected by StringUtils2.isNotEmpty never matches.
     */
    public PayInfo findPayItem(String payId) {
        int i = 0;
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[628] >> 3) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(payId, this, 5028);
            if (proxyResult.isSupported) {
                return (PayInfo) proxyResult.result;
            }
        }
        while (i < this.payItems.size()) {
            PayInfo payItem = this.payItems.get(i);
            if (payItem == null || !StringUtils2.isNotEmpty(payId) || !payId.equals(payItem.getPosition())) {
                i++;
            } else {
                return payItem;
            }
        }
        return null;
    }

    public PlaySuperItem getVipProduct() {
        return this.vipProduct;
    }

    public PlaySuperConfig getVipInfo() {
        return this.vipInfo;
    }

    /**
     * Parses vipInfo's play-super frequency string; a null vipInfo or an unparsable value such as
     * "abc" yields 0, which shouldShowSuperPayWeb reads as no frequency limit.
     */
    public int getShowSuperFrequency() {
        int i = 0;
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[626] >> 7) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5016);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        PlaySuperConfig VipInfo = getVipInfo();
        if (VipInfo != null) {
            try {
                i = Integer.parseInt(VipInfo.getPlaySuperFrequency());
            } catch (Exception ignore) {
            }
        }
        return i;
    }

    /**
     * Same parsing for the total show cap; 0 means shouldShowSuperPayWeb applies no cap.
     */
    public int getShowSuperSumCount() {
        int i = 0;
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[626] >> 2) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5011);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        PlaySuperConfig VipInfo = getVipInfo();
        if (VipInfo != null) {
            try {
                i = Integer.parseInt(VipInfo.getPlaySuperSumCount());
            } catch (Exception ignore) {
            }
        }
        return i;
    }

    /**
     * Parses getPlaySuperStart(); shouldShowSuperPayWeb requires a value above 0, so a missing
     * vipInfo or bad value turns the pay page off. Unlike the two getters above, parse failures
     * are printed.
     */
    public int getSuperVipLimit() {
        int i = 0;
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[624] >> 6) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4999);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        PlaySuperConfig VipInfo = getVipInfo();
        if (VipInfo != null) {
            try {
                i = Integer.parseInt(VipInfo.getPlaySuperStart());
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Parses getTryEndPause(), 0 when vipInfo is missing or the value is unparsable;
     * loadSwitchInfo forwards only positive values to the play controller.
     */
    public int getTryEndPauseTime() {
        int i = 0;
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[620] >> 2) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4963);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
        }
        PlaySuperConfig VipInfo = getVipInfo();
        if (VipInfo != null) {
            try {
                i = Integer.parseInt(VipInfo.getTryEndPause());
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Marks the switch request as loading and starts both requests; their callbacks may finish in
     * either order. requestState tracks only the FreeModeConfig request, so a retry from
     * isSupportDigestAlbum or isSupportSVip happens only when that one failed, and it re-runs the
     * PlaySuperConfig request too.
     */
    public void loadSwitchInfo() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[616] >> 6) & 0x1) > 0 && SwordProxy.proxyOneArg(null, this, 4935).isSupported) {
            return;
        }
        LogManager.info(TAG, "init requestState" + this.requestState);
        this.requestState = 0;
        KwApiV2.fetchTopicCategories(new ResultCallback<FreeModeConfig>() {

            @Override
            public void onResult(ApiResult<FreeModeConfig> apiResult) {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[609] >> 4) & 0x1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 4877).isSupported) {
                    return;
                }
                // The state becomes 1 before parsing; a successful reply with null data still
                // counts as loaded, and parseSwitchInfo then leaves every flag unchanged.
                if (apiResult.isOk()) {
                    PaySwitchUtil.this.requestState = 1;
                    FreeModeConfig freeModeConfig = apiResult.getData();
                    PaySwitchUtil.this.parseSwitchInfo(freeModeConfig);
                    return;
                }
                // State 2 makes the next isSupportDigestAlbum or isSupportSVip call start
                // loadSwitchInfo again.
                PaySwitchUtil.this.requestState = 2;
                LogManager.info(PaySwitchUtil.TAG, "result:" + apiResult.getCode() + " message:" + apiResult.getMessage());
            }
        });
        KwApiV2.fetchRecommendArtists(new ResultCallback<PlaySuperConfig>() {

            @Override
            public void onResult(ApiResult<PlaySuperConfig> apiResult) {
                if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[610] >> 6) & 0x1) > 0 && SwordProxy.proxyOneArg(apiResult, this, 4887).isSupported) {
                    return;
                }
                // A failed or empty reply clears vipInfo and returns before vipProduct is touched,
                // so an earlier vipProduct stays.
                if (!apiResult.isOk() || apiResult.getData() == null) {
                    PaySwitchUtil.this.vipInfo = null;
                    return;
                }
                PaySwitchUtil.this.vipInfo = apiResult.getData();
                // Reads the value from the vipInfo stored just above; 0 leaves the play
                // controller's existing setting in place.
                int vipDays = PaySwitchUtil.this.getTryEndPauseTime();
                if (vipDays > 0) {
                    ServiceLocator.getPlayController().setTryEndPauseTime(vipDays);
                }
                // A missing or empty list clears vipProduct, and MusicChargeManager is not called.
                if (apiResult.getData().getList() == null || apiResult.getData().getList().size() <= 0) {
                    PaySwitchUtil.this.vipProduct = null;
                    return;
                }
                // Only the first list item becomes the product; the cast requires the list to hold
                // PlaySuperItem instances.
                PaySwitchUtil.this.vipProduct = (PlaySuperItem) apiResult.getData().getList().get(0);
                MusicChargeManager.setSuperVipProductId(PaySwitchUtil.this.vipProduct.getId());
            }
        });
    }

    /**
     * True only when every condition on the return line holds, read in order:
     * UserInfoHelper.refreshToken() is false, getSuperVipLimit() is above 0, the stored show count
     * is under the sum cap or the cap is 0, the audition count fits the frequency or the frequency
     * is 0, and the current song exists, can be auditioned and is not purchased. The show count is
     * read as stored; it is reset for a new day only when increaseSuperVipShowCount runs.
     */
    public boolean shouldShowSuperPayWeb() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[620] >> 5) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4966);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        Music playMusic = ServiceLocator.getPlayController().getCurrentMusic();
        int showSuperSumCount = getShowSuperSumCount();
        int showSuperFrequency = getShowSuperFrequency();
        int showSuperCount = ConfigStore.getInt("AD_CACHE", "super_vip_show_count", 0);
        int playAuditionCount = ConfigStore.getInt("AD_CACHE", "play_audition_count", 0);
        LogManager.debug(TAG, String.format(" isShowSuperPayWeb showSuperSumCount:%s showSuperFrequency:%s showSuperCount:%s playAuditionCount:%s", new Object[]{Integer.valueOf(showSuperSumCount), Integer.valueOf(showSuperFrequency), Integer.valueOf(showSuperCount), Integer.valueOf(playAuditionCount)}));
        // Frequency example: with 3, audition counts 1, 4 and 7 pass because (count - 1) % 3 == 0,
        // while a count of 0 gives -1 in Java and fails; with 1, every count passes.
        return !UserInfoHelper.refreshToken() && getSuperVipLimit() > 0 && (showSuperSumCount == 0 || showSuperCount < showSuperSumCount) && ((showSuperFrequency == 0 || (playAuditionCount - 1) % showSuperFrequency == 0) && playMusic != null && playMusic.canAudition() && !playMusic.isPurchased());
    }

    public boolean isPayEnabled() {
        return this.payEnabled;
    }

    /**
     * Returns the cached flag at once, false if no config was ever parsed. After a failed request
     * it also restarts loadSwitchInfo, whose answer shows only on later calls; while not requested
     * or loading, no retry is made.
     */
    public boolean isSupportDigestAlbum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[619] >> 5) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4958);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        if (this.requestState == 2) {
            loadSwitchInfo();
        }
        return this.supportDigestAlbum;
    }

    /**
     * Same retry rule as isSupportDigestAlbum, for the super-VIP flag.
     */
    public boolean isSupportSVip() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[619] >> 0) & 0x1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4953);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
        }
        if (this.requestState == 2) {
            loadSwitchInfo();
        }
        return this.supportSVip;
    }

    /**
     * Adds one to the persisted audition count that shouldShowSuperPayWeb tests against the
     * frequency. A stored value above 1000 wraps: 1000 is stored as 1001, and 1001 is stored as 1.
     */
    public void increaseAuditionCount() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[623] >> 6) & 0x1) > 0 && SwordProxy.proxyOneArg(null, this, 4991).isSupported) {
            return;
        }
        int playCount = ConfigStore.getInt("AD_CACHE", "play_audition_count", 0);
        if (playCount > 1000) {
            playCount = 0;
        }
        ConfigStore.setInt("AD_CACHE", "play_audition_count", playCount + 1, false);
    }

    /**
     * Adds one to the persisted super-VIP show count and stamps the current time. Example: a count
     * of 5 stamped yesterday becomes 1, a count of 5 stamped today becomes 6, and a zero stamp
     * keeps the stored count.
     */
    public void increaseSuperVipShowCount() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[622] >> 3) & 0x1) > 0 && SwordProxy.proxyOneArg(null, this, 4980).isSupported) {
            return;
        }
        int showCount = ConfigStore.getInt("AD_CACHE", "super_vip_show_count", 0);
        long showTimestamp = ConfigStore.getLong("AD_CACHE", "super_vip_show_time", 0L);
        // the show count restarts each day
        if (!(showTimestamp <= 0 || DateUtils.isToday(showTimestamp))) {
            showCount = 0;
        }
        ConfigStore.setInt("AD_CACHE", "super_vip_show_count", showCount + 1, false);
        ConfigStore.setLong("AD_CACHE", "super_vip_show_time", System.currentTimeMillis(), false);
    }

    /**
     * Offers switching to Hi-Res with a confirm dialog, only when the current quality setting is
     * not Hi-Res and a play list with songs exists. The day string and comma-joined uid list in
     * ConfigStore are written before the dialog appears, so a dialog that is cancelled still
     * counts as shown.
     */
    public void showHiresDialog(final String title, String content) {
        if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[631] >> 6) & 0x1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{title, content}, this, 5055).isSupported) {
            if (ServiceLocator.getSettingModule().getMusicQuality() != MusicQuality.HIRES.ordinal()) {
                final MusicList playList = ServiceLocator.getPlayController().getCurrentList();
                if (playList != null && playList.getMusics().size() != 0) {
                    // Day key in yyyy-MM-dd using the default time zone, compared as text with the
                    // stored day.
                    String data = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    String saveData = ConfigStore.getString("appconfig", "key_is_show_hires", "");
                    String saveUid = ConfigStore.getString("appconfig", "key_is_show_hires_uid", "");
                    String uid = "" + UserInfoHelper.getUserInfo().getUid();
                    LogManager.info(TAG, "showHiresDialog data:" + data + "  saveData:" + saveData + "  --uid" + uid + "  saveUid:" + saveUid);
                    // shown at most once a day per user
                    if (data.equals(saveData)) {
                        if (!TextUtils.isEmpty(saveUid)) {
                            // Wrapping both sides in commas matches whole uids only: saved
                            // "12,345" does not match uid "34", because ",12,345," does not
                            // contain ",34,".
                            if (("," + saveUid + ",").contains("," + uid + ",")) {
                                return;
                            }
                            // A new uid on the same day is appended; when the day changes, the
                            // else branch replaces the list with just this uid.
                            uid = saveUid + "," + uid;
                        }
                        ConfigStore.setString("appconfig", "key_is_show_hires_uid", uid, false);
                    } else {
                        ConfigStore.setString("appconfig", "key_is_show_hires", data, false);
                        ConfigStore.setString("appconfig", "key_is_show_hires_uid", uid, false);
                    }
                    DialogUtils.showConfirmDialog(MainActivity.getActiveActivity(), title, content, "好的", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (SwordSwitches.switches1 == null || ((SwordSwitches.switches1[611] >> 0) & 0x1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{dialog, Integer.valueOf(which)}, this, 4889).isSupported) {
                                dialog.dismiss();
                                // which is the pressed button: -1 is
                                // DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; any
                                // other value only dismisses.
                                switch (which) {
                                    case -2:
                                        dialog.dismiss();
                                        return;
                                    case -1:
                                        // Stores Hi-Res as the download-when-play quality, then
                                        // replaces the queue with playList captured when the
                                        // dialog was built, playing from the index the controller
                                        // reports at click time.
                                        ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.HIRES.ordinal());
                                        int playIndex = ServiceLocator.getPlayController().getPlayIndex();
                                        AudioPlayController.getInstance().replaceAndPlay(playList.getMusics(), playIndex);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        }
                    });
                }
            }
        }
    }
}
