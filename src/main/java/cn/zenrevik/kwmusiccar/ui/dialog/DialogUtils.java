package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import app.core.ServiceLocator;
import app.image.ImageLoader;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DeviceUtil;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;
import cn.zenrevik.kwmusiccar.ui.base.BaseListAdapter;
import cn.zenrevik.kwmusiccar.util.AudioPlayController;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;

/**
 * The app's dialogs: confirmations, messages, the song quality list, the VIP and pay prompts and
 * the login dialog. Each one is shown at once and handed back so the caller can dismiss it.
 */
public class DialogUtils {

    /** Dismisses a dialog that may be null or already closed. */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A dialog with two buttons. The listener hears BUTTON_POSITIVE or BUTTON_NEGATIVE; a null
     * button text leaves that button out.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message, String positive,
                                           String negative, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, listener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** A dialog with one button. */
    public static Dialog showSingleDialog(Context context, String title, String message, String button,
                                          DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, button, null, listener);
    }

    /** A message with an optional button; a null button text shows "OK" without a listener. */
    public static Dialog showDialog(Context context, String title, String message, String button,
                                    DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, button != null ? button : context.getString(R.string.i_know),
                null, listener);
    }

    /**
     * Type 0: the car VIP bought before logging in waits to be bound to the account now logged
     * in. Type 1: a waiting dialog while the free mode refreshes.
     */
    public static Dialog showDialog(int type) {
        if (type == 0) {
            return showLoggedInVipDialog(type);
        }
        Activity activity = MainActivity.getActiveActivity();
        if (activity == null) {
            return null;
        }
        return ProgressDialog.show(activity, null, activity.getString(R.string.dialog_loading), true, true);
    }

    /** A text with a close button (book, album and artist descriptions). */
    public static Dialog showMessageDialog(Context context, String title, String message, String button,
                                           DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, button, listener);
    }

    /** The same text dialog; the deep flag of the caller's page does not change it. */
    public static Dialog showMessageDialog(Context context, boolean deep, String title, String message,
                                           String button, DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, button, listener);
    }

    public static Dialog showTextDialog(Context context, String title, String message, String button,
                                        DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, button, listener);
    }

    public static Dialog showTextDialog(Context context, boolean deep, String title, String message, String button,
                                        DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, button, listener);
    }

    public static Dialog showDetailDialog(Context context, String title, String message, String button,
                                          DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, button, listener);
    }

    /** A VIP or quality prompt; whether the back key may close it is the caller's choice. */
    public static Dialog showTipsDialog(Context context, boolean cancelable, String title, String message,
                                        String positive, String negative, DialogInterface.OnClickListener listener) {
        Dialog dialog = showConfirmDialog(context, title, message, positive, negative, listener);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** An error text from a pay page: after it is read, the pay page closes. */
    public static Dialog showMessageDialog(final Activity activity, String message) {
        return showSingleDialog(activity, activity.getString(R.string.dialog_title), message,
                activity.getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
    }

    public static Dialog showMessage(Activity activity, String message) {
        return showMessageDialog(activity, message);
    }

    /** Shown when the pay page is left: the user is told to check the VIP state, then it closes. */
    public static Dialog showPayFinished(Activity activity) {
        return showMessageDialog(activity, activity.getString(R.string.dialog_pay_finished));
    }

    public static Dialog showVipDialog(Activity activity) {
        return showPayFinished(activity);
    }

    /** The login dialog (QR code, password and SMS pages). */
    public static Dialog showLoginDialog(Context context) {
        if (context == null) {
            return null;
        }
        LoginDialog dialog = new LoginDialog(context);
        dialog.show();
        return dialog;
    }

    public static Dialog showLogin(Activity activity) {
        return showLoginDialog(activity);
    }

    /** Asks the user to log in; the positive button opens the login dialog. */
    public static Dialog showLoginTip(final Activity activity, String message) {
        return showConfirmDialog(activity, activity.getString(R.string.dialog_title), message,
                activity.getString(R.string.dialog_login), activity.getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoginDialog(activity);
                        }
                    }
                });
    }

    /** A car VIP waits to be bound and nobody is logged in: log in first. */
    public static Dialog showLoginVipDialog(int from) {
        Activity activity = MainActivity.getActiveActivity();
        if (activity == null) {
            return null;
        }
        return showLoginTip(activity, activity.getString(R.string.dialog_vip_bind_login_tips));
    }

    /** A car VIP waits to be bound to the account now logged in: binding it is confirmed here. */
    public static Dialog showLoggedInVipDialog(int from) {
        Activity activity = MainActivity.getActiveActivity();
        if (activity == null) {
            return null;
        }
        return showConfirmDialog(activity, activity.getString(R.string.dialog_title),
                activity.getString(R.string.dialog_vip_bind_tips), activity.getString(R.string.dialog_bind),
                activity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            TempPayHelper.bindAccount();
                        }
                    }
                });
    }

    /** The app's version and the ids the service knows this device by (the "about" item). */
    public static Dialog showInfoDialog(Context context) {
        String info = context.getString(R.string.app_version) + DeviceUtils.APP_VERSION + "\n"
                + context.getString(R.string.dev_id) + DeviceUtils.getDeviceKey() + "\n"
                + context.getString(R.string.app_uid) + DeviceUtils.getAppUid();
        return showDialog(context, context.getString(R.string.app_name), info, null, null);
    }

    /** The splash ad's picture, shown once MainActivity is up. */
    public static Dialog showAdDialog(Activity activity, String imageUrl) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageLoader.managerForActivity(activity).load(imageUrl).into(imageView);
        dialog.show();
        return dialog;
    }

    /**
     * The quality list of the song now playing, or with no song playing (the mine page's "listen
     * quality" entry) the qualities of the setting. The chosen one is saved as the listen quality
     * and the song playing plays again in it; a quality above "high" is for VIPs only, and a user
     * who is none gets the VIP dialog instead.
     */
    public static Dialog showQualityDialog(final Context context) {
        if (context == null) {
            return null;
        }
        Music music = ServiceLocator.getPlayController().getCurrentMusic();
        final List<QualityItem> options = music != null ? PlayMusicUtils.getQualityOptions(music) : settingQualityOptions();
        String[] names = new String[options.size()];
        int selected = -1;
        for (int i = 0; i < names.length; i++) {
            QualityItem item = options.get(i);
            names[i] = item.sizeText == null ? item.name : item.name + item.sizeText;
            if (item.selected) {
                selected = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_quality_title)
                .setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (options.get(which).highQuality && !UserInfoHelper.isVipUser()) {
                            showVipQualityDialog(context);
                            return;
                        }
                        ServiceLocator.getSettingModule().setDownloadWhenPlayQuality(options.get(which).quality);
                        // The song playing plays again in it, as the pay pages' quality switch does.
                        MusicList list = ServiceLocator.getPlayController().getCurrentList();
                        if (music != null && list != null) {
                            AudioPlayController.getInstance().replaceAndPlay(list.toList(),
                                    ServiceLocator.getPlayController().getPlayIndex());
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /** The listen qualities the setting takes (Hi-Res only where the device plays it), the set one marked. */
    private static List<QualityItem> settingQualityOptions() {
        int setting = ServiceLocator.getSettingModule().getMusicQuality();
        List<QualityItem> options = new java.util.ArrayList<>();
        MusicQuality[] qualities = {MusicQuality.AUTO, MusicQuality.HIRES, MusicQuality.LOSSLESS, MusicQuality.PERFECT,
                MusicQuality.HIGHQUALITY, MusicQuality.FLUENT};
        for (MusicQuality quality : qualities) {
            if (quality != MusicQuality.HIRES || DeviceUtil.isHiresSupported()) {
                QualityItem item = new QualityItem();
                item.quality = quality.ordinal();
                item.name = PlayMusicUtils.getQualityName(quality);
                item.highQuality = PlayMusicUtils.isHighQuality(quality);
                item.selected = item.quality == setting;
                options.add(item);
            }
        }
        return options;
    }

    /** A VIP-only quality was chosen: the positive button opens the pay page. */
    private static Dialog showVipQualityDialog(Context context) {
        return showTipsDialog(context, true, context.getString(R.string.dialog_title),
                context.getString(R.string.dialog_vip_open_listen_quality_tips), "立即开通", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity activity = MainActivity.getActiveActivity();
                        if (which == DialogInterface.BUTTON_POSITIVE && activity != null) {
                            activity.openPayPageDefault("vipcontent_vipsong_play");
                        }
                    }
                });
    }

    public static Dialog showQualityDialog(Context context, View anchor) {
        return showQualityDialog(context);
    }

    /**
     * A list of given qualities (the MV qualities) with one marked; the listener gets the
     * tapped row, and the dialog closes.
     */
    public static Dialog showQualityDialog(Context context, List<QualityAdapter.QualityItem> items, int selected,
                                           final BaseListAdapter.OnItemClickListener listener) {
        if (context == null || items == null || items.isEmpty()) {
            return null;
        }
        final QualityAdapter adapter = new QualityAdapter(items, selected);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_quality_title)
                .setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        adapter.setSelected(which);
                        if (listener != null) {
                            listener.onItemClick(adapter, which);
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /** The "add to song list" dialog (see InputDialog); currentListName is left out of it. */
    public static Dialog showInputDialog(Context context, String currentListName,
                                         InputDialog.OnInputConfirmListener listener) {
        return new InputDialog(context, currentListName, listener).show();
    }

    /** The audiobook play speeds the speed dialog offers. */
    private static final float[] BOOK_SPEEDS = {0.75f, 1f, 1.25f, 1.5f, 2f};

    /**
     * The audiobook speed list: the chosen speed goes to the book player, then the listener
     * hears which one was chosen (the page updates its speed label).
     */
    public static Dialog showSpeedDialog(Activity activity, final DialogInterface.OnClickListener listener) {
        String[] names = new String[BOOK_SPEEDS.length];
        int checked = -1;
        float current = cn.zenrevik.changtingkit.mgr.playcontrol.BookPlayController.getInstance().getSpeed();
        for (int i = 0; i < BOOK_SPEEDS.length; i++) {
            names[i] = BOOK_SPEEDS[i] + "x";
            if (BOOK_SPEEDS[i] == current) {
                checked = i;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("倍速")
                .setSingleChoiceItems(names, checked, (d, which) -> {
                    cn.zenrevik.changtingkit.mgr.playcontrol.BookPlayController.getInstance().setSpeed(BOOK_SPEEDS[which]);
                    d.dismiss();
                    if (listener != null) {
                        listener.onClick(d, which);
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    /**
     * The audiobook play settings: how many seconds of each chapter's start and end to skip for
     * this book (kept by SkipAdTimeStore, read by the book player); duration is the chapter's
     * length in milliseconds and bounds the choice.
     */
    public static Dialog showPlaySetDialog(Activity activity, final long bookId, int duration) {
        final int[] seconds = {0, 5, 10, 15, 30, 60};
        final prefs.SkipAdTimeStore store = prefs.SkipAdTimeStore.getInstance();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int s : seconds) {
            if (duration <= 0 || s * 1000L < duration) {
                names.add(s == 0 ? "不跳过" : s + "秒");
            }
        }
        final String[] items = names.toArray(new String[0]);
        final int[] start = {indexOfSeconds(seconds, store.getSkipStartTime(bookId), items.length)};
        final int[] end = {indexOfSeconds(seconds, store.getSkipEndTime(bookId), items.length)};
        final android.widget.LinearLayout layout = new android.widget.LinearLayout(activity);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        final android.widget.TextView startText = new android.widget.TextView(activity);
        final android.widget.TextView endText = new android.widget.TextView(activity);
        layout.addView(startText);
        layout.addView(endText);
        final Runnable show = () -> {
            startText.setText("跳过片头: " + items[start[0]]);
            endText.setText("跳过片尾: " + items[end[0]]);
        };
        show.run();
        startText.setOnClickListener(v -> {
            start[0] = (start[0] + 1) % items.length;
            show.run();
        });
        endText.setOnClickListener(v -> {
            end[0] = (end[0] + 1) % items.length;
            show.run();
        });
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("播放设置").setView(layout)
                .setPositiveButton("确定", (d, which) -> {
                    store.setSkipStartTime(bookId, seconds[start[0]] * 1000L);
                    store.setSkipEndTime(bookId, seconds[end[0]] * 1000L);
                })
                .setNegativeButton("取消", null).create();
        dialog.show();
        return dialog;
    }

    private static int indexOfSeconds(int[] seconds, long millis, int count) {
        for (int i = 0; i < count; i++) {
            if (seconds[i] * 1000L == millis) {
                return i;
            }
        }
        return 0;
    }
}
