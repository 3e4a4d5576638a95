/*
 * Hides the soft keyboard for the active activity, for a given activity or for a given view, and
 * tells whether the keyboard is shown by comparing the window's visible frame with the decor view
 * height. Each method first asks a proxy, gated by a switch bit, and returns early when the proxy
 * handles the call.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KeyboardUtils {
    /**
     * 关闭输入法
     */
    public static void hideSoftInputOnCurrentActivity() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[97] >> 7 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, null, 784);
            if (proxyResult.isSupported)
                return;
        }
        // Uses the activity that MainActivity reports as active; a null result makes the next
        // method return without action.
        hideSoftInputFromActivity(MainActivity.getActiveActivity());
    }

    /**
     * 关闭输入法
     */
    public static void hideSoftInputFromActivity(Activity activity) {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[96] >> 5 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                activity, null, 774);
            if (proxyResult.isSupported)
                return;
        }
        if (activity == null) {
            return;
        }
        // The decor view's window token is used instead of a focused view's, so hiding works even
        // when no view holds focus; peekDecorView gives null before the decor exists, and then
        // nothing is hidden.
        View currentFocus = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentFocus != null) {
            // Flags of 0 put no restriction on hiding, whereas the view variant passes
            // HIDE_NOT_ALWAYS, which leaves a keyboard shown with SHOW_FORCED open.
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * 关闭输入法
     */
    public static void hideSoftInputFromView(View currentFocus) {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[94] >> 5 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                currentFocus, null, 758);
            if (proxyResult.isSupported)
                return;
        }
        if (currentFocus == null) {
            return;
        }
        // The input method service comes from the view's own context, so no activity reference is
        // needed.
        InputMethodManager imm = (InputMethodManager) currentFocus.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * 判断键盘是否展开
     */
    public static boolean isKeyboardShown(Activity activity) {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[88] >> 0 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                activity, null, 705);
            if (proxyResult.isSupported)
                return ((Boolean) proxyResult.result).booleanValue();
        }
        // A null activity counts as no keyboard shown.
        if (activity == null) {
            return false;
        }
        // Integer math on the threshold: a decor height of 1200 gives 800, so a visible bottom of
        // 700 returns true and 900 returns false; multiplying before dividing keeps 1000 at 666
        // instead of 0.
        int decorHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // shown when the visible frame ends above two thirds of the decor height
        return !(decorHeight * 2 / 3 <= rect.bottom);
    }
}
