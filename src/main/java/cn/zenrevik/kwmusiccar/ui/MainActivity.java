/*
 * Hosts the app's main screen and turns player, audiobook and download events into toasts, banners
 * and pay or login dialogs. onCreate picks a layout by orientation, finds the navigation host, and
 * on the first creation in the process starts the local music scan, player state, a delayed VIP
 * bind check and the media session service. It then registers listeners with MessageManager and an
 * observer with Dispatcher, and onDestroy unregisters the same instances. The static instance is
 * set in onCreate and cleared in onDestroy, and getActiveActivity returns it only while it is
 * neither finishing nor destroyed; callbacks that may outlive the screen reach it through that
 * accessor. onResume restarts the main service when it is disconnected, handles ad extras in the
 * last launch intent, and loads pendant ads once per instance.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.ad.AdApi;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import bookapi.BookOrderRequest;
import event.EventType;
import app.core.ServiceLocator;
import dispatch.Dispatcher;
import dispatch.Priority2;
import app.message.MessageManager;
import app.listener.EnterListener;
import app.listener.MusicListener;
import app.listener.TickListener;
import app.model.TextRecord;
import monitor.FrameStatListener;
import xpm.monitor.FrameStatInfo;
import playback.PlayObserver;
import app.perflog.FpsLogger;
import app.listener.empty.EmptyPlayerListener;
import app.setting.AppSettings;
import app.setting.SettingStore;
import statistics.StatisticsHelper;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.permission.PermissionHelper;
import cn.zenrevik.base.uilib.kwnavigation.KwNavHostFragment;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.WindowCompat;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.commercialization.AdPendantController;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.CarPlayHelper;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.base.util.InputMethodLeakFixer;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.DownloadListenerAdapter;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanner;
import cn.zenrevik.kwmusiccar.util.MusicActionHelper;
import cn.zenrevik.kwmusiccar.util.PaySwitchUtil;
import app.core.ToastUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.mediaSession.KwMediaSessionService;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.playcontrol.PlayingBookManager;
import cn.zenrevik.mod.playcontrol.VerticalPlayController;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method below opens with the same gate: when the tested bit of SwordSwitches.switches1 is
 * set and SwordProxy reports the call as supported, the body is skipped. Where the method returns
 * a value, the proxy's result is returned instead.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set by setupNavController. It stays null if the layout has no nav_host_fragment, and
     * onCreate dereferences it without a check when it hands the NavController to CarPlayHelper.
     */
    public KwNavHostFragment navHostFragment;
    /**
     * Process-wide flag set at the end of onCreate. Because it is static, a re-created activity
     * skips the one-time startup block and only refreshes the local lists.
     */
    private static volatile boolean initialized;
    /**
     * Most recently created activity, cleared in onDestroy. Other code reads it only through
     * getActiveActivity, which also rejects a finishing or destroyed activity.
     */
    private static MainActivity instance;
    /**
     * Written by the navigation destination listener and read through getCurrentDestinationId,
     * which may be called from other threads, hence volatile.
     */
    private volatile int currentDestinationId;
    /**
     * Counts distinct VIP-blocked tracks per radio list. It is cleared whenever the radio list
     * changes, so it holds at most the current list's entry.
     */
    private Map<Integer, Integer> radioPlayCounts = new HashMap<>();
    /**
     * Radio list id seen on the last NEED_VIP error, starting at 0. A different id resets the
     * counters.
     */
    private int radioListId;
    /**
     * Running count of distinct VIP-blocked tracks in the current radio list. It is copied into
     * radioPlayCounts on each increment.
     */
    private int radioPlayCount = 0;
    /**
     * The one tracked confirm dialog. Each new prompt first dismisses it through
     * DialogUtils.dismiss, so at most one tracked prompt is on screen.
     */
    private Dialog dialog;
    private Dialog vipDialog;
    /**
     * Latest intent from onCreate or onNewIntent. onResume reads its ad extras and sets it to null
     * once CarPlayHelper reports that it handled the intent.
     */
    private Intent launchIntent = null;

    /**
     * Created only when the screen is landscape, so every pendant method checks it for null before
     * use.
     */
    private VerticalPlayController adPendant;
    private PendantAdListener pendantAdListener;
    private EventListener eventListener;
    private VipCheckTask vipCheckTask;
    /**
     * Ensures initPendantAd loads pendants once per activity instance, even though onCreate and
     * each onResume call it.
     */
    private boolean needPendantInit = true;
    private ImageView adCoverView;

    /**
     * Last track counted for the radio VIP prompt. Repeated errors for the same track show the
     * dialog again but do not raise the count.
     */
    private Music lastMusic;
    /**
     * Registered for EventType.PLAYER. It maps each PlayDelegate.ErrorCode to a success banner, a
     * toast, a pay dialog or a login tip.
     */
    private EmptyPlayerListener playErrorListener = new EmptyPlayerListener() {

        @Override
        public void onPlayError(PlayDelegate.ErrorCode error) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[497] >> 4 & 1) > 0
                    && SwordProxy.proxyOneArg(error, this, 3981).isSupported) {
                return;
            }
            switch (error) {
                case SUCCESS:
                    //播放成功
                    showPlaySuccessTip();
                    break;
                case NO_POINT:
                    // Lowers the download-while-playing quality to the FLUENT ordinal before
                    // continuePlay, so the resumed playback uses that quality. The toast tells the
                    // user the audition points ran out.
                    ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(MusicQuality.FLUENT.ordinal());
                    ServiceLocator.getPlayController().continuePlay();
                    ToastUtils.showToast("试听点数已经用完，已为您切换回流畅音质播放");
                    break;
                case UNKNOWN:
                    ToastUtils.showToast("未知错误，请稍后重试");
                    break;
                case NETWORK_ERROR:
                    ToastUtils.showToast("网络连接失败，请检查网络或wifi设置");
                    break;
                case NETWORK_ERROR_ANTISTEALING:
                    ToastUtils.showToast("服务器忙,资源连接失败，请稍后重试");
                    break;
                case NETWORK_ERROR_OOT_START:
                    // Separates the case with no connection from a start timeout on a connected
                    // network.
                    if (!NetworkStateUtil.isConnected()) {
                        ToastUtils.showToast("网络异常，请稍后重试");
                    } else {
                        ToastUtils.showToast("播放超时");
                    }
                    break;
                case NETWORK_ERROR_OOT_BUFFER:
                    // A play status of 1 together with a large current file gives a "please wait"
                    // toast. Any other combination reports a buffer timeout.
                    if (PlayerStateManager.getInstance().getPlayStatus() == 1
                            && MusicActionHelper.isLargeFile(ServiceLocator.getPlayController().getCurrentMusic())) {
                        ToastUtils.showToast("歌曲文件较大，请耐心等待");
                    } else {
                        ToastUtils.showToast("播放缓存超时 playing buffer timeout");
                    }
                    break;
                case NETWORK_ERROR_DOWNERR:
                    ToastUtils.showToast("下载网络错误，请稍后重试");
                    break;
                case FILENOTEXIST:
                    ToastUtils.showToast("本地文件不存在");
                    break;
                case IO_ERROR:
                    ToastUtils.showToast("资源无法缓冲至本地，请检查本地读写权限设置");
                    break;
                case DECODE_FAILE:
                    ToastUtils.showToast("播放器错误，解码错误，请稍后重试");
                    break;
                case NO_NETWORK:
                    ToastUtils.showToast("没有网络，请检查网络或wifi设置");
                    break;
                case ONLYWIFI:
                    ToastUtils.showToast("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~");
                    break;
                case NO_DECODER:
                    ToastUtils.showToast("播放器错误，无法解码，请稍后重试");
                    break;
                case NO_HTTP_URL:
                    ToastUtils.showToast("获取文件url为空，请稍后重试");
                    break;
                case NO_SDCARD:
                    ToastUtils.showToast("资源无法缓冲至本地，请检查sd卡");
                    break;
                case LIMIT_SPACE_DOWNERR:
                    // The message includes the download folder limit in MB, read from the
                    // "isLimitDownload" setting with 0 as the default.
                    ToastUtils.showToast("您的内存卡下载目录限制为" + SettingStore.getInstance().getInt("isLimitDownload", 0) + "M，请清理下载目录后再试");
                    break;
                case OTHERDOWNERR:
                    ToastUtils.showToast("未知下载错误");
                    break;
                case NO_SPACE:
                    ToastUtils.showToast(getString(R.string.no_space_tip));
                    break;
                case DOWNWHENPLAY:
                    ToastUtils.showToast("没有网络，且没有播放缓存");
                    break;
                case NEED_VIP:
                    // Reports the pay requirement to CarPlayHelper with code 1; the album and
                    // single-song cases below pass 3 and 2.
                    Music music = ServiceLocator.getPlayController().getCurrentMusic();
                    CarPlayHelper.notifyPayRequired(music, 1);
                    // Radio lists get a counted prompt, while any other list gets the plain VIP
                    // prompt in the else branch.
                    if (ServiceLocator.getPlayController().getCurrentList().getListType() == ListType.LIST_RADIO) {
                        int listId = ServiceLocator.getPlayController().getCurrentList().getListId();
                        // Moving to another radio list restarts counting from zero for that list.
                        if (listId != radioListId) {
                            radioListId = listId;
                            radioPlayCount = 0;
                            radioPlayCounts.clear();
                        }
                        if (radioPlayCounts.get(listId) == null) {
                            radioPlayCounts.put(listId, 0);
                        }

                        // Worked trace for a new list: the entry is 0, so the first new track
                        // makes it 1 and shows the download-tips dialog. Each later new track
                        // repeats this up to 5. Once the entry is 5, the condition fails and every
                        // later error shows the radio-quality dialog instead, with its own cancel
                        // label.
                        if (radioPlayCounts.get(listId) >= 0 && radioPlayCounts.get(listId) < 5) {
                            if (!music.equals(lastMusic)) {
                                lastMusic = music;
                                ++radioPlayCount;
                                radioPlayCounts.put(listId, radioPlayCount);
                            }
                            // Dismisses the previous tracked dialog before a new one replaces the
                            // reference; without this the old dialog would stay up with no handle
                            // left to close it.
                            DialogUtils.dismiss(dialog);
                            dialog = DialogUtils.showConfirmDialog(MainActivity.this, getString(R.string.dialog_title),
                                    getString(R.string.dialog_vip_open_down_music_tips), "立即开通", "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            byte[] switches1 = SwordSwitches.switches1;
                                            if (switches1 != null && (switches1[489] >> 0 & 1) > 0
                                                    && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 3913).isSupported) {
                                                return;
                                            }
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // Uses getActiveActivity instead of the outer
                                                // activity, so a finishing or destroyed screen never
                                                // opens the pay page. The missing case is only
                                                // logged.
                                                MainActivity mainActivity = getActiveActivity();
                                                if (mainActivity != null) {
                                                    mainActivity.openPayPageDefault("vipcontent_vipsong_download");
                                                } else {
                                                    LogManager.error("KwMainActivity", "mainActivity is null");
                                                }
                                            }
                                        }
                                    });
                        } else {
                            DialogUtils.dismiss(dialog);
                            dialog = DialogUtils.showConfirmDialog(MainActivity.this, getString(R.string.dialog_title),
                                    getString(R.string.dialog_vip_radio_quality_tips), "立即开通", "退出此听吧", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            byte[] switches1 = SwordSwitches.switches1;
                                            if (switches1 != null && (switches1[489] >> 6 & 1) > 0
                                                    && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 3919).isSupported) {
                                                return;
                                            }
                                            // Only the positive button opens the pay page; the
                                            // other button just dismisses the dialog here.
                                            dialog.dismiss();
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                MainActivity mainActivity = getActiveActivity();
                                                if (mainActivity != null) {
                                                    mainActivity.openPayPageDefault("vipcontent_vipsong_play");
                                                } else {
                                                    LogManager.error("KwMainActivity", "mainActivity is null");
                                                }
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Tracks with vinyl type 1 get the vinyl tips text; all others get the
                        // download-tips text.
                        String tips = getString(R.string.dialog_vip_open_down_music_tips);
                        if (music.getVinylType() == 1) {
                            tips = getString(R.string.dialog_vip_vinyl_music_tips);
                        }
                        DialogUtils.dismiss(dialog);
                        // The dialog is stored in both dialog and vipDialog, so the next tracked
                        // prompt dismisses it as well.
                        vipDialog = dialog = DialogUtils.showConfirmDialog(MainActivity.this, getString(R.string.dialog_title), tips,
                                "立即开通", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        byte[] switches1 = SwordSwitches.switches1;
                                        if (switches1 != null && (switches1[490] >> 3 & 1) > 0
                                                && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 3924).isSupported) {
                                            return;
                                        }
                                        dialog.dismiss();
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Picks the pay page position: vinyl tracks use the
                                            // vinyl section, tracks that cannot be auditioned use
                                            // the no-audition position, and the rest use the VIP
                                            // song play position.
                                            String page;
                                            if (music.getVinylType() == 1) {
                                                page = "vipcontent_vinylsection_play";
                                            } else if (!music.canAudition()) {
                                                page = "vipcontent_vipsong_noaudition";
                                            } else {
                                                page = "vipcontent_vipsong_play";
                                            }
                                            openPayPageDefault(page);
                                        }
                                    }
                                });
                    }
                    break;
                case NEED_TS_VIP:
                    // Audiobook VIP errors are passed whole to JumpUtils.checkBookCharge for the
                    // current music.
                    JumpUtils.checkBookCharge(ServiceLocator.getPlayController().getCurrentMusic());
                    break;
                case NEED_ALBUM:
                    CarPlayHelper.notifyPayRequired(ServiceLocator.getPlayController().getCurrentMusic(), 3);
                    JumpUtils.checkCurrentMusicPay();
                    break;
                case NEED_SING_SONG:
                    CarPlayHelper.notifyPayRequired(ServiceLocator.getPlayController().getCurrentMusic(), 2);
                    ToastUtils.showToast(MainActivity.this.getString(R.string.tips_need_buy_song));
                    break;
                case NO_COPYRIGHT_LOCATION:
                case NOCOPYRIGHT:
                    ToastUtils.showToast(MainActivity.this.getString(R.string.nocopyright));
                    break;
                case VINYL_NEED_LOGIN:
                    // The login tip is not stored in the dialog field, so a later tracked prompt
                    // will not dismiss it.
                    DialogUtils.dismiss(dialog);
                    DialogUtils.showLoginTip(MainActivity.this, MainActivity.this.getResources().getString(R.string.login_tip_dialog));
                    break;
                // Any code not listed above, including NEED_VIP on a list with no entry change,
                // falls to the listed handling or is ignored here.
                default:
                    break;
            }
        }

        @Override
        public void onPrevMusic(Music music) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[495] >> 6 & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 3967).isSupported) {
                return;
            }
            super.onPrevMusic(music);
        }

        @Override
        public void onPosition(int position, int audioTotal) {

        }

        @Override
        public void onMute(boolean mute) {

        }
    };
    private LinearLayout adLayout;
    private TextView toastView;
    /**
     * Registered with Dispatcher at CRITICAL priority for audiobook playback. It shows a timed
     * banner on real play and handles failed plays by pay type.
     */
    private PlayObserver playControlObserver = new PlayObserver() {
        @Override
        public void onRealPlay() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[497] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 3978).isSupported) {
                return;
            }
            super.onRealPlay();
            // The current chapter's mPayType picks the banner: 2 shows the paid text, 3 shows the
            // SVIP text with the cover image hidden, and other values show nothing.
            ChapterBean chapterBean = PlayingBookManager.getInstance().getCurrentChapter();
            LogManager.error("kuwlog", "IPlayControlObserver_RealPlay:" + ",chapterBean:" + chapterBean.toString() + ",canplay" + chapterBean.canplay + ",candowbload" + chapterBean.candownload + "mPayType" + chapterBean.mPayType);
            int payType = chapterBean.mPayType;
            if (payType == 2) {
                // The banner is shown only when it is hidden, so repeated play events while it is
                // up do not schedule extra hide tasks.
                if (MainActivity.this.adLayout.getVisibility() == View.GONE) {
                    MainActivity.this.toastView.setText(MainActivity.this.getResources().getString(R.string.play_book_success_bypay));
                    MainActivity.this.adLayout.setVisibility(View.VISIBLE);
                    // Each show replaces hideAdTask, and onDestroy cancels only the task stored
                    // last.
                    hideAdTask = new HideAdTask();
                    // Hides the banner after 5000 ms through HideAdTask.
                    MessageManager.getInstance().postDelayed(5000, hideAdTask);
                }
            } else if (payType == 3) {
                if (MainActivity.this.adLayout.getVisibility() == View.GONE) {
                    MainActivity.this.adLayout.setVisibility(View.VISIBLE);
                    adCoverView.setVisibility(View.GONE);
                    MainActivity.this.toastView.setText(MainActivity.this.getResources().getString(R.string.play_book_success_bysvip));
                    hideAdTask = new HideAdTask();
                    MessageManager.getInstance().postDelayed(5000, hideAdTask);
                }
            }

        }

        @Override
        public void onPlayFailed(cn.zenrevik.changtingkit.service.PlayDelegate.ErrorCode error, long bid, long cid) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[501] >> 7 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{error, bid, cid}, this, 4016).isSupported) {
                return;
            }
            ChapterBean chapterBean = PlayingBookManager.getInstance().getCurrentChapter();

            LogManager.error("kuwlog", "IPlayControlObserver_PlayFailed:" + error + ",chapterBean:" + chapterBean.toString() + ",canplay" + chapterBean.canplay + ",candowbload" + chapterBean.candownload + "mPayType" + chapterBean.mPayType);
            // For a chapter with pay type 0, the book's charge info is fetched to choose the
            // message. Any other pay type just toasts the error name.
            if (chapterBean.mPayType == 0) {
                BookBean bookBean = PlayingBookManager.getInstance().getCurrentBook();
                BookOrderRequest request = new BookOrderRequest();
                request.setBookId(bookBean.mBookId);
                // The request is asynchronous; a null result in the callback is ignored and
                // nothing is shown.
                BookChargeApi.requestChargeInfo(request, new BookChargeCallback<BookChargeInfo>() {
                    @Override
                    public void onResponse(BookChargeRequest request, BookChargeInfo result) {
                        byte[] switches1 = SwordSwitches.switches1;
                        if (switches1 != null && (switches1[494] >> 6 & 1) > 0
                                && SwordProxy.proxyMoreArgs(new Object[]{request, result}, this, 3959).isSupported) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        // A VIP book opens the audiobook pay page only when PaySwitchUtil supports
                        // SVIP. Otherwise, and for any non-VIP book, the need-to-buy toast is
                        // shown.
                        if (result.isVIP) {
                            if (PaySwitchUtil.getInstance().isSupportSVip()) {
                                JumpUtils.openAudioBookPay(getActiveActivity());
                            } else {
                                ToastUtils.showToast(getResources().getString(R.string.tips_need_buy_book));
                            }
                        } else {
                            ToastUtils.showToast(getResources().getString(R.string.tips_need_buy_book));
                        }
                    }
                });
            } else {
                ToastUtils.showToast(error.name());
            }
        }
    };
    /**
     * Registered for EventType.DOWNLOAD. It maps the status code to feedback: 0 start toast, 104
     * limit dialog, -1 task already running, -2 already downloaded, -4 the given text, -5 VIP
     * dialog, -6 the yousheng_download_tips text, and others nothing.
     */
    private MusicListener downloadListener = new DownloadListenerAdapter() {
        @Override
        public void onMusic(Music music, int status, String str) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[494] >> 3 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{music, status, str}, this, 3956).isSupported) {
                return;
            }
            switch (status) {
                case 0:
                    // Strings come from the KwApp instance, so the toasts do not depend on this
                    // activity still being alive.
                    ToastUtils.showToast(music.name + " " + KwApp.getInstance2().getString(R.string.start_downloading));
                    break;
                case 104:
                    // Dialogs need a live activity, so the limit dialog is skipped when
                    // getActiveActivity returns null.
                    MainActivity activity = getActiveActivity();
                    if (activity != null) {
                        DialogUtils.showSingleDialog(activity, KwApp.getInstance2().getString(R.string.dialog_title), KwApp.getInstance2().getString(R.string.download_limit_tips), KwApp.getInstance2().getString(R.string.i_know), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                byte[] switches1 = SwordSwitches.switches1;
                                if (switches1 != null && (switches1[492] >> 3 & 1) > 0
                                        && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 3940).isSupported) {
                                    return;
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case -1:
                    // 正在下载
                    ToastUtils.showToast(KwApp.getInstance2().getString(R.string.downloading_task_exits));
                    break;
                case -2:
                    // 已下载
                    ToastUtils.showToast(KwApp.getInstance2().getString(R.string.music_exits));
                    break;
                case -4:
                    // For -4 the caller supplies the message text, which is shown as is.
                    ToastUtils.showToast(str);
                    break;
                case -5:
                    MainActivity mainActivity = getActiveActivity();
                    if (mainActivity != null) {
                        String tips = KwApp.getInstance2().getString(R.string.dialog_vip_open_down_music_tips);
                        // This VIP dialog is not stored in the dialog field, so other prompts do
                        // not dismiss it.
                        DialogUtils.showConfirmDialog(mainActivity, KwApp.getInstance2().getString(R.string.dialog_title), tips, "立即开通", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                byte[] switches1 = SwordSwitches.switches1;
                                if (switches1 != null && (switches1[491] >> 5 & 1) > 0
                                        && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 3934).isSupported) {
                                    return;
                                }
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // Uses the activity captured when the dialog was built, which
                                    // was live at that time.
                                    mainActivity.openPayPageDefault("vipcontent_vipsong_download");
                                }
                            }
                        });
                    }
                    break;
                case -6:
                    ToastUtils.showToast(KwApp.getInstance2().getString(R.string.yousheng_download_tips));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Last banner hide task scheduled from playControlObserver; it is kept only so onDestroy can
     * cancel it.
     */
    private HideAdTask hideAdTask;
    /**
     * Registered for EventType.ENTER alongside the other listeners; both callbacks are empty.
     */
    private EnterListener skinListener = new EnterListener() {
        @Override
        public void onEnter() {
        }

        @Override
        public void onSkinChanged(boolean isDeep) {
        }
    };

    /**
     * Sets up the screen and the event wiring; the one-time startup work runs only while the
     * static initialized flag is false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[534] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(savedInstanceState, this, 4275).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        LogManager.info("KwMainActivity", " onCreate ");
        instance = this;
        // Landscape uses the vertical layout and creates the pendant controller; portrait leaves
        // adPendant null.
        if (ScreenUtils.isLandscape()) {
            setContentView(R.layout.activity_main_vertical);
            adPendant = new VerticalPlayController(this);
        } else {
            setContentView(R.layout.activity_main);
        }
        applyOrientation(ScreenUtils.isFullScreen());

        // Keeps the soft keyboard hidden when the window first gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 确定NavController对象
        setupNavController();

        // Kept for onResume, which reads its ad extras after onCreate.
        launchIntent = getIntent();
        DeviceUtils.readDisplayMetrics(this);
        WindowCompat.enableImmersiveMode(this);
        if (!initialized) {
            // 触发出本地歌曲扫描项
            if (!LocalMusicScanner.getInstance().startScan()) {
                LocalMusicScanner.getInstance().refreshLists();
            }
            PlayerStateManager.getInstance().init();
            // The same task is posted now and again after 1 * 60 * 1000 = 60000 ms. Its field lets
            // onDestroy cancel the pending run.
            vipCheckTask = new VipCheckTask();
            MessageManager.getInstance().post(vipCheckTask);
            MessageManager.getInstance().postDelayed(1 * 60 * 1000, vipCheckTask);
            KwMediaSessionService.start();
        } else {
            // A re-created activity skips the startup work and only refreshes the local lists.
            LocalMusicScanner.getInstance().refreshLists();
        }
        CarPlayHelper.setNavController(navHostFragment.getNavController());
        // 监听扫描
        LocalMusicScanner.getInstance().registerScanReceiver(this);
        // Each registration here is undone with the same instance in onDestroy; a different
        // instance would leave the old listener registered.
        MessageManager.getInstance().register(EventType.PLAYER, playErrorListener);
        MessageManager.getInstance().register(EventType.DOWNLOAD, downloadListener);
        MessageManager.getInstance().register(EventType.ENTER, skinListener);
        Dispatcher.getInstance().registerService(Priority2.CRITICAL, playControlObserver);
        // Set only after the first full setup, so an early return from the gate leaves the next
        // creation to run the startup block.
        initialized = true;

        StatisticsHelper.INSTANCE.setInterval(15);
        // The listener is kept in a field so onDestroy can remove the exact instance it added.
        StatisticsHelper.INSTANCE.addListener(eventListener = new EventListener());
        KwMediaSessionService.start();

        // findViewById returns null when the chosen layout lacks an id; only showPlaySuccessTip
        // checks adLayout for null.
        adLayout = (LinearLayout) findViewById(R.id.ll_ad);
        toastView = (TextView) findViewById(R.id.text_toast);
        adCoverView = (ImageView) findViewById(R.id.img_ad_cover);
        // Loads pendant ads once; the needPendantInit flag stops the onResume calls from loading
        // them again.
        initPendantAd();
    }

    /**
     * Reverses onCreate: it unregisters every listener and observer, releases the pendant, resets
     * AdPendantController, cancels the stored delayed tasks and clears instance so
     * getActiveActivity returns null.
     */
    @Override
    public void onDestroy() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[567] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4543).isSupported) {
            return;
        }
        super.onDestroy();
        LogManager.info("KwMainActivity", " onDestroy ");
        LocalMusicScanner.getInstance().unregisterScanReceiver(this);
        MessageManager.getInstance().unregister(EventType.PLAYER, playErrorListener);
        MessageManager.getInstance().unregister(EventType.ENTER, skinListener);
        MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadListener);
        Dispatcher.getInstance().unregisterService(Priority2.CRITICAL, playControlObserver);
        PermissionHelper.unregister(this);
        CarPlayHelper.setNavController(null);
        if (adPendant != null) {
            adPendant.release();
            adPendant = null;
        }
        AdPendantController.getInstance().resetInstance();
        pendantAdListener = null;
        StatisticsHelper.INSTANCE.removeListener(eventListener);
        eventListener = null;
        // Only the stored HideAdTask and VipCheckTask can be cancelled here; the anonymous hide
        // task from showPlaySuccessTip is not stored.
        MessageManager.getInstance().cancel(hideAdTask);
        MessageManager.getInstance().cancel(vipCheckTask);
        instance = null;
        InputMethodLeakFixer.fixInputMethodLeak(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[545] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{keyCode, event}, this, 4367);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        // The back key goes to handleBackKey first; when it returns false, the OR falls through to
        // the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && handleBackKey(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[569] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(intent, this, 4557).isSupported) {
            return;
        }
        LogManager.info("KwMainActivity", " onNewIntent ");
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume reads the new ad or car-play extras.
        launchIntent = intent;
    }

    @Override
    public void onPause() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[573] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4585).isSupported) {
            return;
        }
        super.onPause();
        LogManager.info("KwMainActivity", " onPause ");
        // Marks the app as background; onResume sets it back to foreground.
        KwApp.setForeground(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[586] >> 3 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestCode, permissions, grantResults}, this, 4692).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are routed to PermissionHelper after the base class has seen them.
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[570] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4564).isSupported) {
            return;
        }
        super.onResume();
        LogManager.info("KwMainActivity", " onResume ");
        // Starts MainService again whenever it is not connected at resume time.
        if (!MainService.isConnected()) {
            LogManager.info("KwMainActivity", " isRemoteServiceConnected:" + MainService.isConnected());
            MainService.startService();
        }
        LocalMusicScanner.getInstance().scanDirectory(null);
        registerUserObserver();
        KwApp.setForeground(true);
        CarPlayHelper.onResume();
        // 检查广告跳转
        handleIntentAd();
        // When CarPlayHelper handles the intent, it is dropped so later resumes do not handle it
        // again, and the pendant load is skipped this time. Otherwise initPendantAd runs, which
        // loads at most once per instance.
        if (CarPlayHelper.handleLaunchIntent(launchIntent)) {
            launchIntent = null;
        } else {
            initPendantAd();
        }
    }

    /**
     * Returns the id of the last navigation destination; it is 0 before the first destination
     * change.
     */
    public int getCurrentDestinationId() {
        return currentDestinationId;
    }

    /**
     * Sends a TICK message whose handle calls onTick on the task's current TickListener.
     */
    private void registerUserObserver() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[572] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4577).isSupported) {
            return;
        }
        MessageManager.getInstance().send(EventType.TICK, new MessageManager.MessageTask<TickListener>() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[494] >> 0 & 1) > 0
                        && SwordProxy.proxyOneArg(null, this, 3953).isSupported) {
                    return;
                }
                current.onTick();
            }
        });
    }

    /**
     * Shows the playback-success banner for VIP songs only; a null or non-VIP current track
     * returns early.
     */
    public void showPlaySuccessTip() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[564] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4515).isSupported) {
            return;
        }
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        if (music == null || !music.isVipSong()) {
            return;
        }
        // A valid account shows the SVIP text. Otherwise the paid text is shown and the cover
        // image is hidden.
        if (cn.zenrevik.mod.userinfo.UserInfoHelper.checkAccount()) {
            toastView.setText(getResources().getString(R.string.play_music_success_bysvip));
        } else {
            toastView.setText(getResources().getString(R.string.play_music_success_bypay));
            adCoverView.setVisibility(View.GONE);
        }
        // The text is updated even when the banner is already visible, but a new 5000 ms hide task
        // is scheduled only when it was hidden.
        if (adLayout != null && adLayout.getVisibility() == View.GONE) {
            adLayout.setVisibility(View.VISIBLE);
            // This hide task is anonymous and not stored, so onDestroy cannot cancel it.
            MessageManager.getInstance().postDelayed(5000, new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[493] >> 7 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 3952).isSupported) {
                        return;
                    }
                    adLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sends the user to the launcher with an ACTION_MAIN and CATEGORY_HOME intent; this activity
     * is not finished.
     */
    public void goHome() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[560] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4483).isSupported) {
            return;
        }
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_HOME);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    /**
     * Resolves a file path from a file, content or other URI, rewrites a /sdcard prefix to the
     * real storage root, and plays the result. A null URI or an empty resolved path returns
     * without playing.
     */
    public void handleExternalUri(Uri uri) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[573] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(uri, this, 4591).isSupported) {
            return;
        }
        if (uri == null) {
            return;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // On Android N and later, the decoded URI string is reduced to a file name by
            // PathUtils. All external audio rows are then scanned, and the first DATA path
            // containing that name is used, so two files with the same name resolve to the first
            // one listed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String value = uri.toString();
                value = Uri.decode(value);
                LogFacade.info("MainPath", "uri: " + value);
                String result = PathUtils.getFileName(value);
                LogFacade.info("MainPath", "pathfilename: " + result);
                String[] proj = {MediaStore.Images.Media.DATA};
                // Queries the whole external audio table, not the given URI, and reads the DATA
                // column.
                Cursor actualimagecursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);

                try {
                    while (actualimagecursor != null && actualimagecursor.moveToNext()) {
                        String string = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        if (string.contains(result)) {
                            path = string;
                            break;
                        }
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                } finally {
                    if (actualimagecursor != null) {
                        actualimagecursor.close();
                    }
                }
            } else {
                // Before Android N, the given URI itself is queried for the DATA column and the
                // first row's value is used.
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
                if (cursor == null) {
                    return;
                }
                // On versions before ICE_CREAM_SANDWICH an empty cursor ends the method; on later
                // versions moveToNext fails and path stays null for the fallback.
                if (cursor.getCount() <= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                    return;
                }
                if (cursor.moveToNext()) {
                    int idx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    path = cursor.getString(idx);
                }
                cursor.close();
            }
            // Falls back to PathUtils.getPathFromUri when neither query produced a path.
            if (TextUtils.isEmpty(path)) {
                path = PathUtils.getPathFromUri(this, uri);
            }
        } else {
            // Schemes other than file and content also use the URI path directly.
            path = uri.getPath();
        }
        LogFacade.info("KwMainActivity", "path: " + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // String.replace swaps every occurrence of "/sdcard", not just the prefix. Example:
        // "/sdcard/Music/a.mp3" with a storage root of "/storage/emulated/0" becomes
        // "/storage/emulated/0/Music/a.mp3"; no change is made when the root is already "/sdcard".
        if (path.startsWith("/sdcard")) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            if (!sdcard.equalsIgnoreCase("/sdcard")) {
                path = path.replace("/sdcard", sdcard);
            }
        }
        // The file path is parsed as a Uri and handed to AudioPlayController.
        Uri fileUri = Uri.parse(path);
        AudioPlayController.getInstance().playUri(fileUri);
    }

    /**
     * Finds the navigation host by id and attaches the destination listener. When the fragment is
     * missing, navHostFragment stays null and no listener is added.
     */
    private void setupNavController() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[544] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4355).isSupported) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        navHostFragment = (KwNavHostFragment) fm.findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment == null) {
            return;
        }
        // 添加一个监听器 可以随时得到用户的位置更新
        navHostFragment.getNavController().addOnDestinationChangedListener(this::onDestinationChanged);
    }

    private void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[599] >> 2 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{controller, destination, arguments}, this, 4795).isSupported) {
            return;
        }
        // Keeps only the destination id, which getCurrentDestinationId exposes.
        currentDestinationId = destination.getId();
        LogManager.info("KwMainActivity", "destination=" + destination.toString());
    }

    private void applyOrientation(boolean isLandscape) {
    }

    /**
     * Decides the back-key result from the nav host's child fragments: with more than one, the top
     * fragment handles the key. With exactly one, the exit setting applies and the key is
     * consumed. With none, or with no host, the key is not handled.
     */
    private boolean handleBackKey(int keyCode, KeyEvent event) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[547] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[]{keyCode, event}, this, 4380);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (navHostFragment == null) {
            return false;
        } else {
            FragmentManager fm = navHostFragment.getChildFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (fragments == null) {
                return false;
            } else if (fragments.size() > 1) {
                // The last child fragment is cast to BaseFragment, so every fragment shown in the
                // nav host has to extend it.
                return ((BaseFragment) fragments.get(fragments.size() - 1)).onKeyEvent(keyCode, event);
            } else if (fragments.size() == 1) {
                // Exit setting 1 exits the app, 2 moves the task to the background, and any other
                // value asks through showExitDialog.
                int exitValue = AppSettings.getShowExitDialog();
                if (exitValue == 1) {
                    KwApp.getInstance2().exit();
                } else if (exitValue == 2) {
                    moveTaskToBack(true);
                } else {
                    showExitDialog();
                }
                return true;
            }
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[588] >> 1 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{requestCode, resultCode, data}, this, 4706).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are routed to PermissionHelper after the base class has handled them.
        PermissionHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[589] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(newConfig, this, 4715).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Asks whether to leave. The variable names are swapped relative to their strings: the
     * positive button carries the enter_background text and moves the task back, and the negative
     * button carries the exit text and exits the app.
     */
    private void showExitDialog() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[559] >> 1 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4474).isSupported) {
            return;
        }
        String tips = getString(R.string.dialog_title);
        String message = getString(R.string.exit_message);
        String backgroudExit = getString(R.string.exit);
        String exitApp = getString(R.string.enter_background);
        // Replaces any tracked dialog so only the exit prompt stays on screen.
        DialogUtils.dismiss(dialog);
        dialog = DialogUtils.showConfirmDialog(this, tips, message, exitApp, backgroudExit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[488] >> 7 & 1) > 0
                        && SwordProxy.proxyMoreArgs(new Object[]{dialog, which}, this, 3912).isSupported) {
                    return;
                }
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        moveTaskToBack(true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        KwApp.getInstance2().exit();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Loads pendant ads the first time it is called on this instance. The listener is kept in a
     * field that onDestroy clears, and it is a static nested class, so it holds no reference to
     * the activity.
     */
    private void initPendantAd() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[542] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4339).isSupported) {
            return;
        }
        if (needPendantInit) {
            AdApi.loadPendants(pendantAdListener = new PendantAdListener());
            needPendantInit = false;
        }
    }

    /**
     * Hiding uses GONE, so the control layout frees its space; the sound-effect setter below uses
     * INVISIBLE and keeps it.
     */
    public void setPendantVisible(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[598] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(visible, this, 4787).isSupported) {
            return;
        }
        if (adPendant != null) {
            adPendant.setControlLayoutVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setPendantSoundEffectVisible(boolean visible) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[598] >> 4 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(visible), this, 4789).isSupported) {
            return;
        }
        if (adPendant != null) {
            adPendant.setSoundEffectVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Opens a non-empty URL in AdOpenActivity through the "url" extra. FLAG_ACTIVITY_NEW_TASK is
     * added with the intent.
     */
    public void openAdUrl(String url) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[562] >> 6 & 1) > 0
                && SwordProxy.proxyOneArg(url, this, 4503).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * When SVIP is supported, the car VIP pay page is opened through JumpUtils with the active
     * activity. Otherwise a WebPayActivity intent is started through UserInfoHelper, with
     * "show_time" added only when showTime is above 0.
     */
    public void openPayPage(int showTime, String pagePosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[566] >> 5 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(showTime), pagePosition}, this, 4534).isSupported) {
            return;
        }
        if (PaySwitchUtil.getInstance().isSupportSVip()) {
            JumpUtils.openCarVipPay(getActiveActivity(), showTime, pagePosition);
        } else {
            UserInfoHelper helper = new UserInfoHelper();
            Intent intent = new Intent(this, WebPayActivity.class);
            if (showTime > 0) {
                intent.putExtra("show_time", showTime);
            }
            helper.startVipActivity(this, intent, pagePosition);
        }
    }

    /**
     * Passes showTime 0, so the web pay path gets no show_time extra.
     */
    public void openPayPageDefault(String pagePosition) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[566] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(pagePosition, this, 4529).isSupported) {
            return;
        }
        openPayPage(0, pagePosition);
    }

    /**
     * Forwards the deep or light theme to the pendant controller when one exists, which is only in
     * landscape.
     */
    public void applyPendantTheme(boolean deep) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[599] >> 0 & 1) > 0
                && SwordProxy.proxyOneArg(Boolean.valueOf(deep), this, 4793).isSupported) {
            return;
        }
        if (adPendant != null) {
            adPendant.applyTheme(deep);
        }
    }

    /**
     * Runs on each resume against the stored intent. A web_url wins and is opened in
     * AdOpenActivity. Without it, an image dialog is shown only when img_url is set and ad_type is
     * "tme_ad". The used extra is removed so the next resume does not show it again.
     */
    private void handleIntentAd() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[596] >> 3 & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 4772).isSupported) {
            return;
        }
        if (launchIntent == null) {
            return;
        }
        String url = launchIntent.getStringExtra("web_url");
        String img_url = launchIntent.getStringExtra("img_url");
        String type = launchIntent.getStringExtra("ad_type");
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(img_url) && "tme_ad".equals(type)) {
                DialogUtils.showAdDialog(this, img_url);
                // Only img_url is removed; web_url is absent on this path, so the next resume
                // takes the same branch and finds no image.
                launchIntent.removeExtra("img_url");
            } else {
                LogManager.info("KwMainActivity", " kw Ad no show dialog");
            }
            return;
        }
        openAdUrl(url);
        // Removing web_url means a later resume with the same intent falls to the image branch;
        // any img_url in that intent is then shown.
        launchIntent.removeExtra("web_url");
    }

    /**
     * Hides the banner shown by playControlObserver once its delay passes.
     */
    private class HideAdTask extends MessageManager.DelayedMessageTask {
        @Override
        public void handle() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[495] >> 7 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 3968).isSupported) {
                return;
            }
            MainActivity.this.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores pendant ad records in AdPendantController only when the result is OK and holds at
     * least one record; an empty list or an error is only logged with its message.
     */
    private static class PendantAdListener implements ResultCallback<List<TextRecord>> {

        @Override
        public void onResult(ApiResult<List<TextRecord>> result) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[496] >> 1 & 1) > 0
                    && SwordProxy.proxyOneArg(result, this, 3970).isSupported) {
                return;
            }
            if (result.isOk() && result.getData() != null && result.getData().size() > 0) {
                LogManager.info("KwMainActivity", " fetchPendantAdInfo success");
                AdPendantController.getInstance().setAdList(result.getData());
            } else {
                LogManager.info("KwMainActivity", " fetchPendantAdInfo failed error:" + result.getMessage());
            }
        }
    }

    /**
     * When a temporary pay binding is pending, it replaces the tracked dialog with a VIP dialog.
     * The logged-in variant is used for a valid account and the login variant otherwise, each
     * called with 0. onCreate posts it twice.
     */
    private class VipCheckTask extends MessageManager.DelayedMessageTask {
        @Override
        public void handle() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[497] >> 5 & 1) > 0
                    && SwordProxy.proxyOneArg(null, this, 3982).isSupported) {
                return;
            }
            if (TempPayHelper.isBindPending()) {
                DialogUtils.dismiss(dialog);
                if (cn.zenrevik.mod.userinfo.UserInfoHelper.isAccountValid()) {
                    DialogUtils.showLoggedInVipDialog(0);
                } else {
                    DialogUtils.showLoginVipDialog(0);
                }
            }
        }
    }

    /**
     * Receives frame statistics from StatisticsHelper and passes each one to FpsLogger.
     */
    private static class EventListener implements FrameStatListener {
        @Override
        public void onFrameStat(@NonNull FrameStatInfo info) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[496] >> 0 & 1) > 0
                    && SwordProxy.proxyOneArg(info, this, 3969).isSupported) {
                return;
            }
            FpsLogger.logFps(info);
        }
    }

    /**
     * Returns the stored activity only while it is usable. Null, finishing or destroyed states are
     * logged and give null, so every caller must handle a null result.
     */
    public static MainActivity getActiveActivity() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[561] >> 6 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 4495);
            if (result.isSupported) {
                return (MainActivity) result.result;
            }
        }
        MainActivity activity = instance;
        if (activity == null) {
            LogManager.error("KwMainActivity", "mainActivity holder is null");
            return null;
        } else if (activity.isFinishing() || activity.isDestroyed()) {
            LogManager.error("KwMainActivity", String.format("mainActivity is %s,%s", activity.isFinishing(), activity.isDestroyed()));
            return null;
        } else {
            return activity;
        }
    }
}
