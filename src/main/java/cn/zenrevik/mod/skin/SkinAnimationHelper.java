package cn.zenrevik.mod.skin;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Colours the frame animations (the players' buffering spinners) in the skin's colour, so a
 * theme change shows on them too.
 */
public class SkinAnimationHelper {
    private static final SkinAnimationHelper INSTANCE = new SkinAnimationHelper();

    public static SkinAnimationHelper getInstance() {
        return INSTANCE;
    }

    /** Tints every frame of the drawable with color. */
    public void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
