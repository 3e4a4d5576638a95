/*
 * Applies one setting to many views at once: a background, enabled state, text, text or hint
 * colour, image, layout params, click listener or visibility. Each method first tests one bit of
 * the switch table and calls the proxy only when that bit is set. If the proxy reports
 * isSupported, the views are left to it and the local loop is skipped. Otherwise an empty array
 * returns at once and null entries are skipped, so callers may pass views that are not yet
 * available.
 */
package cn.zenrevik.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.zenrevik.mod.skin.SkinManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

public class ViewUtils {
    /**
     * Looks up the skin drawable separately for each view, so every non-null view gets the result
     * of its own SkinManager.getDrawable call for skinId.
     */
    public static void setSkinBackground(int skinId, View... views) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[110] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(skinId), views}, null, 887).isSupported) {
            if (views.length == 0) {
                return;
            }
            int len = views.length;
            for (int i = 0; i < len; i++) {
                View view = views[i];
                if (view != null) {
                    view.setBackground(SkinManager.getInstance().getDrawable(skinId));
                }
            }
        }
    }

    /**
     * Every non-null view receives the same Drawable reference, and a null drawable is passed on
     * to setBackground as is.
     */
    public static void setBackgroundDrawable(Drawable bgDrawable, View... views) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[110] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{bgDrawable, views}, null, 883).isSupported) {
            if (views.length == 0) {
                return;
            }
            int len = views.length;
            for (int i = 0; i < len; i++) {
                View view = views[i];
                if (view != null) {
                    view.setBackground(bgDrawable);
                }
            }
        }
    }

    /**
     * The colour is a packed int passed unchanged to each non-null view's setBackgroundColor.
     */
    public static void setBackgroundColor(int bgColor, View... views) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[108] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(bgColor), views}, null, 867).isSupported) {
            if (views.length == 0) {
                return;
            }
            int len = views.length;
            for (int i = 0; i < len; i++) {
                View view = views[i];
                if (view != null) {
                    view.setBackgroundColor(bgColor);
                }
            }
        }
    }

    /**
     * Sets one enabled flag on every non-null view. When the proxy handles the call, no view is
     * touched here.
     */
    public static void setEnabled(boolean enabled, View... views) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[114] >> 0) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Boolean.valueOf(enabled), views}, null, 913).isSupported) {
            if (views.length == 0) {
                return;
            }
            int len = views.length;
            for (int i = 0; i < len; i++) {
                View view = views[i];
                if (view != null) {
                    view.setEnabled(enabled);
                }
            }
        }
    }

    public static void setHintTextColor(@ColorInt int color, TextView... textViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[103] >> 7) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(color), textViews}, null, 832).isSupported) {
            if (textViews.length == 0) {
                return;
            }
            int len = textViews.length;
            for (int i = 0; i < len; i++) {
                TextView textView = textViews[i];
                if (textView != null) {
                    textView.setHintTextColor(color);
                }
            }
        }
    }

    /**
     * The one Bitmap is handed to every non-null ImageView, so all of them are given the same
     * bitmap object.
     */
    public static void setImageBitmap(Bitmap bm, ImageView... imageViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[112] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{bm, imageViews}, null, 900).isSupported) {
            if (imageViews.length == 0) {
                return;
            }
            int len = imageViews.length;
            for (int i = 0; i < len; i++) {
                ImageView imageView = imageViews[i];
                if (imageView != null) {
                    imageView.setImageBitmap(bm);
                }
            }
        }
    }

    /**
     * As in setSkinBackground, each non-null ImageView gets its own SkinManager.getDrawable lookup
     * for imageResId.
     */
    public static void setSkinImage(int imageResId, ImageView... imageViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[107] >> 5) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(imageResId), imageViews}, null, 862).isSupported) {
            if (imageViews.length == 0) {
                return;
            }
            int len = imageViews.length;
            for (int i = 0; i < len; i++) {
                ImageView imageView = imageViews[i];
                if (imageView != null) {
                    imageView.setImageDrawable(SkinManager.getInstance().getDrawable(imageResId));
                }
            }
        }
    }

    /**
     * The same Drawable reference is passed to each non-null ImageView.
     */
    public static void setImageDrawable(Drawable drawable, ImageView... imageViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[107] >> 2) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{drawable, imageViews}, null, 859).isSupported) {
            if (imageViews.length == 0) {
                return;
            }
            int len = imageViews.length;
            for (int i = 0; i < len; i++) {
                ImageView imageView = imageViews[i];
                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Each non-null ImageView loads resId itself through setImageResource.
     */
    public static void setImageResource(int resId, ImageView... imageViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[113] >> 3) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(resId), imageViews}, null, 908).isSupported) {
            if (imageViews.length == 0) {
                return;
            }
            int len = imageViews.length;
            for (int i = 0; i < len; i++) {
                ImageView imageView = imageViews[i];
                if (imageView != null) {
                    imageView.setImageResource(resId);
                }
            }
        }
    }

    /**
     * A null params object leaves every view as it is. Otherwise the same LayoutParams instance is
     * assigned to all views, so they share that one object.
     */
    public static void setLayoutParams(ViewGroup.LayoutParams params, View... views) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[99] >> 1) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{params, views}, null, 794).isSupported) {
            if (views.length == 0) {
                return;
            }
            int len = views.length;
            for (int i = 0; i < len; i++) {
                View view = views[i];
                if (view != null && params != null) {
                    view.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * A null listener is skipped rather than set, so this method never clears existing listeners.
     * A non-null listener is shared by every view.
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[94] >> 4) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{listener, views}, null, 757).isSupported) {
            if (views.length == 0) {
                return;
            }
            int len = views.length;
            for (int i = 0; i < len; i++) {
                View view = views[i];
                if (view != null && listener != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Passes the string resource id to each non-null TextView, which resolves it itself.
     */
    public static void setTextRes(int strRes, TextView... textViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[104] >> 5) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(strRes), textViews}, null, 838).isSupported) {
            if (textViews.length == 0) {
                return;
            }
            int len = textViews.length;
            for (int i = 0; i < len; i++) {
                TextView textView = textViews[i];
                if (textView != null) {
                    textView.setText(strRes);
                }
            }
        }
    }

    /**
     * The same CharSequence goes to every non-null TextView, and a null text is passed on to
     * setText as is.
     */
    public static void setText(CharSequence text, TextView... textViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[105] >> 1) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{text, textViews}, null, 842).isSupported) {
            if (textViews.length == 0) {
                return;
            }
            int len = textViews.length;
            for (int i = 0; i < len; i++) {
                TextView textView = textViews[i];
                if (textView != null) {
                    textView.setText(text);
                }
            }
        }
    }

    /**
     * Text colour as an ARGB int, applied unchanged to every non-null TextView.
     */
    public static void setTextColor(@ColorInt int color, TextView... textViews) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[101] >> 6) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(color), textViews}, null, 815).isSupported) {
            if (textViews.length == 0) {
                return;
            }
            int len = textViews.length;
            for (int i = 0; i < len; i++) {
                TextView textView = textViews[i];
                if (textView != null) {
                    textView.setTextColor(color);
                }
            }
        }
    }

    /**
     * visibility is handed straight to View.setVisibility, so it is expected to be VISIBLE,
     * INVISIBLE or GONE.
     */
    public static void setVisibility(int visibility, View... views) {
        byte[] switches = SwordSwitches.switches1;
        if (switches == null || ((switches[111] >> 1) & 1) <= 0 || !SwordProxy.proxyMoreArgs(new Object[]{Integer.valueOf(visibility), views}, null, 890).isSupported) {
            if (views.length == 0) {
                return;
            }
            int len = views.length;
            for (int i = 0; i < len; i++) {
                View view = views[i];
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }
}
