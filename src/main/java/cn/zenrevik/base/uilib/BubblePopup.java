/*
 * Shows a content view inside a wrap-sized popup and places it beside an anchor view, with the
 * bubble's leg pointing back at the anchor. setContent must run before showRelativeTo, because
 * showing reads the stored bubble view and measures the content view. Each public method first
 * checks a bit in SwordSwitches.switches1. When that bit is set and SwordProxy reports the call as
 * supported, the method returns the proxy's outcome instead of running its body.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.zenrevik.base.util.AppConfig;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 气泡弹窗.
 */
public class BubblePopup extends PopupWindow {
    /**
     * The same object as the popup's content view, kept with its concrete type so showRelativeTo
     * can set the leg. It is null until setContent runs.
     */
    private BubbleView bubbleView; // 气泡样式的 View

    public BubblePopup(Context context) {
        // With a null context the constructor returns before any window setup, so size, focus and
        // background keep their defaults.
        if (context == null) {
            return;
        }
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        // A transparent ColorDrawable is used as the window background, so only the bubble view's
        // own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public int getContentHeight() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[54] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 437);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        View view = getContentView();
        // Both specs of 0 are MeasureSpec.UNSPECIFIED with size 0, so the content reports its
        // natural size whatever the screen. Top and bottom padding are then taken off the result.
        view.measure(0, 0);
        return view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    public int getContentWidth() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[55] >> 4 & 1) > 0) {
            SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(null, this, 445);
            if (proxyOneArg.isSupported) {
                return ((Integer) proxyOneArg.result).intValue();
            }
        }
        View view = getContentView();
        view.measure(0, 0);
        // Measures the same way as getContentHeight but along the other axis, taking off start and
        // end padding.
        return view.getMeasuredWidth() - view.getPaddingStart() - view.getPaddingEnd();
    }

    public void setContent(View content) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[46] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(content, this, 373).isSupported) {
            return;
        }
        // The cast needs a BubbleView or a subclass of it. Any other view throws
        // ClassCastException before the content is set.
        bubbleView = (BubbleView) content;
        content.setBackgroundColor(Color.TRANSPARENT);
        setContentView(content);
    }

    public void showRelativeTo(View parent, int position, float value, int type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[49] >> 4 & 1) > 0
                && SwordProxy.proxyMoreArgs(new Object[]{parent, Integer.valueOf(position), Float.valueOf(value), Integer.valueOf(type)}, this, 397).isSupported) {
            return;
        }
        BubbleView.BubbleLegOrientation orientation = BubbleView.BubbleLegOrientation.LEFT;
        // Works as a toggle: a call made while showing only dismisses, and the leg and position
        // are left alone on that call.
        if (isShowing()) {
            dismiss();
        } else {
            // The leg points away from the side the bubble sits on, so a bubble placed on TOP of
            // the anchor gets a BOTTOM leg. A position that matches no case keeps the LEFT leg,
            // and the second switch then shows nothing.
            switch (position) {
                case Gravity.LEFT:
                    orientation = BubbleView.BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.TOP:
                    orientation = BubbleView.BubbleLegOrientation.BOTTOM;
                    break;
                case Gravity.RIGHT:
                    orientation = BubbleView.BubbleLegOrientation.LEFT;
                    break;
                case Gravity.BOTTOM:
                    orientation = BubbleView.BubbleLegOrientation.TOP;
                    break;
            }
            bubbleView.setLeg(orientation, value, type);

            int[] vLocationOnScreen = new int[2];
            // Screen coordinates of the anchor's top-left corner. Every placement below is an
            // absolute offset from this point with NO_GRAVITY.
            parent.getLocationOnScreen(vLocationOnScreen);
            switch (position) {
                case Gravity.LEFT:
                    // The bubble's right edge meets the anchor's left edge, and its top starts
                    // half an anchor height above the anchor's top.
                    showAtLocation(parent, Gravity.NO_GRAVITY,
                        vLocationOnScreen[0] - getContentWidth(),
                        vLocationOnScreen[1] - parent.getHeight() / 2);
                    break;
                case Gravity.TOP:
                    if (type == 1) {
                        int x = 0;
                        // Moves the bubble left by the overflow plus 40 px when the anchor is
                        // closer to the right screen edge than half of the content width.
                        int width = getContentWidth();
                        // Example with screenWidth 1080, anchor x 1000 and content width 300: 80
                        // px remain, which is less than 150. So x = 150 - 80 + 40 = 110, and the
                        // bubble starts at 1000 - 150 - 110 = 740 and ends 40 px short of the
                        // right edge.
                        if (AppConfig.screenWidth - vLocationOnScreen[0] < (width / 2)) {
                            x = (width / 2) - (AppConfig.screenWidth - vLocationOnScreen[0]) + 40;
                        }
                        // The bubble's bottom sits a third of an anchor height above the anchor's
                        // top.
                        showAtLocation(parent, Gravity.NO_GRAVITY,
                            vLocationOnScreen[0] - width / 2 - x,
                            vLocationOnScreen[1] - getContentHeight() - parent.getHeight() / 3);
                    } else {
                        // Centred on the anchor's left edge, with the bubble's bottom one full
                        // anchor height above the anchor's top.
                        showAtLocation(parent, Gravity.NO_GRAVITY,
                            vLocationOnScreen[0] - getContentWidth() / 2,
                            vLocationOnScreen[1] - getContentHeight() - parent.getHeight());
                    }
                    break;
                case Gravity.RIGHT:
                    // Starts at the anchor's right edge and uses the same vertical offset as the
                    // LEFT case.
                    showAtLocation(parent, Gravity.NO_GRAVITY,
                        vLocationOnScreen[0] + parent.getWidth(),
                        vLocationOnScreen[1] - parent.getHeight() / 2);
                    break;
                case Gravity.BOTTOM:
                    if (type == 1) {
                        // Centred on the anchor's left edge, moved left by half of value, with its
                        // top at the anchor's bottom edge. Other types fall back to the platform
                        // drop-down below the anchor.
                        showAtLocation(parent, Gravity.NO_GRAVITY, vLocationOnScreen[0] - getContentWidth() / 2 - (int) value / 2, vLocationOnScreen[1] + parent.getHeight());
                    } else {
                        showAsDropDown(parent);
                    }
                    break;
            }
        }
    }
}
