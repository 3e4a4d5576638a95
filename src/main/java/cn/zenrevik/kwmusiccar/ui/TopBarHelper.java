/*
 * Wires the shared top bar of a page: one listener sends clicks on the back, home, search, relax,
 * sound-effect and free-mode views to navigation, the launcher home screen or the free-mode scan
 * page. The free-mode entry is looked up only on the main and now-playing pages while a free-mode
 * UI style is set. Once it is found, a delayed task may show a bubble tip under it, limited per
 * page by a cached counter, and a second delayed task dismisses that bubble. setFreeModeState
 * switches the entry between closed, counting down and hidden, and applyTheme recolors the bar for
 * dark or light. release cancels both pending tasks and dismisses any bubble.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.uilib.BubblePopup;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.commercialization.FreeModeManager;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

public class TopBarHelper {
    /**
     * Replaced by a new bubble each time the tip is shown and null until the first one; closed by
     * dismissTimerTask or by release.
     */
    private BubblePopup popup;
    /**
     * Simple class name of the hosting fragment. It decides whether free-mode views are looked up,
     * is matched against the top fragment's class name, and is part of the cache key for the tip
     * count.
     */
    private String pageName="";
    /**
     * Replaced on every OPEN state; cancelCountDown stops the previous timer first, so only one
     * ticks at a time.
     */
    private CountDownTimer countDownTimer;
    private final View.OnClickListener clickListener;
    private final TextView backIcon;
    private final TextView homeIcon;
    private final TextView relaxIcon;
    private final TextView searchText;
    private final TextView searchIconText;
    private final ImageView soundEffectIcon;
    private final View searchIcon;
    private final TextView titleText;
    private final RelativeLayout titleLayout;
    /**
     * These four views are not final and stay null on other pages or while freeModeUiStyle is 0.
     */
    private TextView countDownText;
    private View freeModeLayout;
    private View freeModeCloseLayout;
    private View freeModeOpenLayout;
    private final View view;
    public TopBarHelper(View view, SourceType type,String pageName) {
        this.pageName = pageName;
        // The lambda captures the page's source type and root view, so the static handleClick gets
        // both without holding a reference to this helper.
        clickListener = viewClick -> handleClick(type, view, viewClick);
        // Both the normal ids and the "_deep" ids get the same listener; bindClicks skips any id
        // that is absent from this layout.
        bindClicks(view, clickListener,
                R.id.tv_icon_back,
                R.id.iv_top_home,
                R.id.iv_search,
                R.id.iv_top_relax,
                R.id.iv_sound_efftct,

                R.id.tv_icon_back_deep,
                R.id.iv_top_home_deep,
                R.id.iv_search_deep,
                R.id.iv_top_relax_deep,

                R.id.rl_free_mode_close,
                R.id.iv_free_mode_close,
                R.id.rl_free_mode_open,
                R.id.iv_free_mode_tips_open
       );

        titleLayout = view.findViewById(R.id.top_title_layout);
        backIcon = view.findViewById(R.id.tv_icon_back);
        homeIcon = view.findViewById(R.id.iv_top_home);
        View homeIconDeep = view.findViewById(R.id.iv_top_home_deep);
        searchIcon = view.findViewById(R.id.iv_search);
        searchText = view.findViewById(R.id.tv_search);
        searchIconText = view.findViewById(R.id.tv_icon_search);
        relaxIcon = view.findViewById(R.id.iv_top_relax);
        soundEffectIcon = view.findViewById(R.id.iv_sound_efftct);
        ImageView logoIcon = view.findViewById(R.id.iv_logo);
        titleText = view.findViewById(R.id.text_title);

        // Must be assigned before bindFreeModeViews runs, because that method and its later calls
        // from setFreeModeState search this view.
        this.view = view;
        bindFreeModeViews();
    }

    /**
     * Looks up the free-mode views; the pay switches that set freeModeUiStyle may arrive after the
     * page is built, so setFreeModeState looks again while they are not found.
     */
    private void bindFreeModeViews() {
        /** 免流元素*/
        if(FreeModeManager.freeModeUiStyle > 0 && (pageName.equals(MainFragment.class.getSimpleName()) ||
                pageName.equals(NowPlayingFragment.class.getSimpleName()))) {
            countDownText = view.findViewById(R.id.iv_count_down);
            freeModeLayout = view.findViewById(R.id.layout_free_mode);
            freeModeCloseLayout = view.findViewById(R.id.rl_free_mode_close);
            freeModeOpenLayout = view.findViewById(R.id.rl_free_mode_open);
            // The tips check is scheduled once per helper, tipsDelaySeconds after the views are
            // found (for example 5 gives 5000 ms). release() removes it if it has not run yet.
            app.message.MessageManager.getInstance().postDelayed(FreeModeManager.tipsDelaySeconds* 1000, tipsTimerTask);
        }
    };

    /**
     * Field initializers run before the constructor body, so this task already exists when the
     * constructor's bindFreeModeViews posts it.
     */
    private app.message.MessageManager.DelayedMessageTask tipsTimerTask = new app.message.MessageManager.DelayedMessageTask() {
        @Override
        public void handle() {

            showFreeModeTips(freeModeLayout);
        }
    };

    /**
     * Posted only after popup has been assigned, so popup is set whenever this runs.
     */
    private app.message.MessageManager.DelayedMessageTask dismissTimerTask = new app.message.MessageManager.DelayedMessageTask() {
        @Override
        public void handle() {
            popup.dismiss();
        }
    };

    /**
     * view is the bar's root and supplies the context for the scan page; viewInner is the clicked
     * view and picks the action by its id.
     */
    private static void handleClick(SourceType type,View view, View viewInner) {
        switch (viewInner.getId()) {
            case R.id.tv_icon_back:
            case R.id.tv_icon_back_deep: {
                // Finds the NavController from the clicked view and pops one destination.
                Navigation.findNavController(viewInner).popBackStack();
                break;
            }
            case R.id.iv_top_home:
            case R.id.iv_top_home_deep:{
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);
                // The activity is started from the application object, not from an Activity, and
                // that requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                KwApp.getInstance().startActivity(intent);
                break;
            }
            case R.id.iv_search:
            case R.id.iv_search_deep:
                SearchFragment.navigateToSearch(viewInner);
                break;
            case R.id.iv_top_relax:
            case R.id.iv_top_relax_deep:
                // Relax and sound effect receive the page's source type; search does not.
                RelaxFragment.navigate(viewInner,type);
                break;
            case R.id.iv_sound_efftct:
                SoundEffectFragment.navigate(viewInner,type);
                break;
            // All four free-mode ids, including the open button inside the bubble, lead to the
            // same scan page.
            case R.id.rl_free_mode_close:
            case R.id.iv_free_mode_close:
            case R.id.rl_free_mode_open:
            case R.id.iv_free_mode_tips_open:
                JumpUtils.openFreeModeScan(view.getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Used for the bar itself and for the bubble's content view, so a single listener handles
     * both.
     */
    private void bindClicks(View view,
                            View.OnClickListener listener,
                            @IdRes int... ids) {
        if(ids.length == 0) {
            return;
        }
        for (@IdRes int id : ids) {
            View clickView = view.findViewById(id);
            // The null check lets layouts that lack some ids, such as the deep or free-mode
            // variants, reuse the same id list.
            if (clickView != null) {
                clickView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Shows the bubble only while free mode is CLOSE and this page is the top fragment. The count
     * check passes when the cache key is missing or when the stored count is below maxTipsShowCount.
     */
    private void showFreeModeTips(View parentView){
        if(MainActivity.getActiveActivity() != null){
            int showTipsNum = 0;
            // Records whether a count exists at all, so a missing key counts as never shown.
            boolean isShowTips = CacheManager.getInstance().hasKey("AD_CACHE",
                    String.format("%s_%s", "ad_showtipsnum",pageName));
            // If the cached text can't be parsed, the exception is swallowed and showTipsNum stays
            // 0.
            try {
                showTipsNum = Integer.parseInt(CacheManager.getInstance().getCachedText("AD_CACHE",
                        String.format("%s_%s", "ad_showtipsnum",pageName)));
            } catch (Exception e) {
            }
            Fragment fragment = NavControllerUtils.getTopFragment();
            // With maxTipsShowCount 3 and a stored "2", 2 < 3 passes and "3" is saved; on the next
            // try 3 < 3 fails and no bubble shows.
            isShowTips = (FreeModeManager.freeModeType == FreeModeType.CLOSE) &&
                    (!isShowTips || showTipsNum < FreeModeManager.maxTipsShowCount) && (fragment != null) && pageName.equals(fragment.getClass().getSimpleName());
            LogManager.info("TopBarUtils", String.format(" isShowTips:%s pageName:%s", isShowTips, pageName));
            Activity activity = MainActivity.getActiveActivity();
            if (isShowTips && activity != null && freeModeLayout != null) {
                popup = new BubblePopup(activity);
                // Style 2 uses the big bubble layout; any other positive style uses the small one.
                int layoutId = FreeModeManager.freeModeUiStyle == 2 ? R.layout.layout_big_bubble : R.layout.layout_bubble;
                View view = activity.getLayoutInflater().inflate(layoutId, null);
                TextView title = view.findViewById(R.id.tv_free_mode_tips);
                TextView tips = view.findViewById(R.id.tv_scan_code_tips);
                ViewUtils.setText(activity.getString(R.string.free_mode_open_tips), title);
                ViewUtils.setText(activity.getString(R.string.free_mode_scan_code_tips), tips);
                popup.setContent(view);
                // Anchored to the bottom of parentView with a horizontal offset of half the
                // entry's width, so a 120 px wide entry gives 60.
                popup.showRelativeTo(parentView, Gravity.BOTTOM, freeModeLayout.getWidth() / 2, 1);
                // The old entry is removed before the incremented count is saved, so the key
                // always holds showTipsNum + 1.
                CacheManager.getInstance().remove("AD_CACHE", String.format("%s_%s", "ad_showtipsnum", pageName));
                CacheManager.getInstance().save("AD_CACHE", 3600, 24, String.format("%s_%s", "ad_showtipsnum",pageName), (showTipsNum + 1) + "");
                // The bubble's open button gets the same listener as the bar, so it also opens the
                // scan page.
                bindClicks(view, clickListener, R.id.iv_free_mode_tips_open);
                // Dismissal is scheduled tipsShowSeconds after showing; for example, 8 gives 8000
                // ms.
                app.message.MessageManager.getInstance().postDelayed(FreeModeManager.tipsShowSeconds* 1000, dismissTimerTask);
            }
        }
    }

    /**
     * Does nothing before the first OPEN state. Otherwise it stops the ticks and keeps the timer
     * object.
     */
    public void cancelCountDown(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Cancelling both tasks keeps a pending tip or dismissal from running after the page has gone.
     * The bubble is dismissed only if one was ever created.
     */
    public void release() {
        app.message.MessageManager.getInstance().cancel(dismissTimerTask);
        app.message.MessageManager.getInstance().cancel(tipsTimerTask);
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Each pair picks the deep resource when isDark and the shallow one otherwise; countDownText
     * may still be null on pages without the free-mode entry.
     */
    public void applyTheme(boolean isDark) {
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDark ? R.color.deep_text : R.color.shallow_text),  titleText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDark ? R.color.icon_top_color_deep : R.color.icon_top_color),
                backIcon, relaxIcon, homeIcon);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDark ? R.color.module_search_text_deep : R.color.module_search_text),
                searchIconText,searchText);
        ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDark? R.color.deep_free_mode_text : R.color.shallow_free_mode_text),countDownText);
        // In landscape the search icon is a TextView and gets a text color; in other cases it gets
        // a rounded background shape.
        if(ScreenUtils.isLandscape() && (searchIcon != null && searchIcon instanceof TextView)){
            ViewUtils.setTextColor(SkinManager.getInstance().getColor(isDark ? R.color.icon_top_color_deep : R.color.icon_top_color), (TextView) searchIcon);
        }else{
            ViewUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(isDark ? R.drawable.top_search_deep_shape : R.drawable.top_search_shape), searchIcon);
        }
        ViewUtils.setBackgroundColor(SkinManager.getInstance().getColor(isDark ? R.color.deep_background : R.color.main_background_color), titleLayout);

        // Reloaded from SkinManager whatever isDark is, so the sound-effect icon follows the
        // current skin.
        ViewUtils.setImageDrawable(SkinManager.getInstance().getDrawable(R.mipmap.top_sound_effect), soundEffectIcon);
    }

    /**
     * 根据免流状态切换顶部免流入口的显示，开通时按剩余秒数倒计时
     * @param type 免流状态
     * @param seconds 剩余秒数
     */
    public void setFreeModeState(FreeModeType type, long seconds) {
        // Looks again in case freeModeUiStyle was set after the constructor ran; it stays null if
        // the page doesn't qualify.
        if (freeModeLayout == null) {
            bindFreeModeViews();
        }
        switch (type){
            case OPEN:
            {
                cancelCountDown();
                // The total is converted to milliseconds, and ticks come every 1000 ms.
                long countDownTime = seconds * 1000;
                countDownTimer = new CountDownTimer(countDownTime,1000){
                    @SuppressLint({"DefaultLocale","ResourceAsColor"})
                    @Override
                    public void onTick(long time) {
                        // For example, 3725000 ms gives 3725 s, which is written as 01:02:05; the
                        // same seconds are published to FreeModeManager.remainingSeconds.
                        int timeSec = (int) (time / 1000);
                        FreeModeManager.remainingSeconds = timeSec;
                        // Visibility is set on every tick, so the open layout appears with the
                        // first tick, right after start.
                        ViewUtils.setVisibility(View.GONE,freeModeCloseLayout);
                        ViewUtils.setVisibility(View.VISIBLE,freeModeOpenLayout,freeModeLayout);
                        ViewUtils.setText(String.format("%02d:%02d:%02d", timeSec / 3600, (timeSec / 60) % 60, timeSec % 60),countDownText);
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the entry switches to the same closed look as the
                        // CLOSE case.
                        cancel();
                        ViewUtils.setVisibility(View.VISIBLE,freeModeCloseLayout,freeModeLayout);
                        ViewUtils.setVisibility(View.GONE,freeModeOpenLayout);
                    }
                };
                countDownTimer.start();
            }
                break;
            case CLOSE:
                cancelCountDown();
                ViewUtils.setVisibility(View.VISIBLE,freeModeCloseLayout,freeModeLayout);
                ViewUtils.setVisibility(View.GONE,freeModeOpenLayout);
                break;
            case HIDDEN:
                cancelCountDown();
                // Only the outer layout is hidden; the open and close sub-layouts keep their last
                // visibility.
                ViewUtils.setVisibility(View.GONE,freeModeLayout);
                break;
        }
    }

}
