package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import cn.zenrevik.kwmusiccaryd.R;
import cn.zenrevik.mod.skin.SkinManager;

/**
 * The collapsing header of the detail pages (landscape). Collapsed, it is covered in the skin's
 * background colour, or always in the deep one for pages that are dark whatever the skin.
 */
public class DetailPageCollapsingLayout extends CollapsingToolbarLayout {
    private boolean alwaysDark;

    public DetailPageCollapsingLayout(Context context) {
        this(context, null);
    }

    public DetailPageCollapsingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyScrim();
    }

    public void setAlwaysDark(boolean alwaysDark) {
        this.alwaysDark = alwaysDark;
        applyScrim();
    }

    private void applyScrim() {
        boolean deep = alwaysDark || SkinManager.getInstance().isDeepTheme();
        setContentScrimColor(SkinManager.getInstance().getColor(
                deep ? R.color.background_color_detailpage : R.color.shallow_background_color_detailpage));
    }
}
