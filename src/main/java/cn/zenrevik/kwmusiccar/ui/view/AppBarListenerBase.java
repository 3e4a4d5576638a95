package cn.zenrevik.kwmusiccar.ui.view;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns the collapsing header's offset into the share of it that is collapsed, for the detail
 * pages that fade their title in as the header scrolls away.
 */
public abstract class AppBarListenerBase implements AppBarLayout.OnOffsetChangedListener {

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        float fraction = range == 0 ? 0f : Math.min(1f, Math.abs(verticalOffset) / (float) range);
        onOffsetChanged(verticalOffset, range, fraction);
    }

    /**
     * verticalOffset as the AppBarLayout gives it (0 expanded, -range collapsed), range the whole
     * scroll range, fraction from 0 (expanded) to 1 (collapsed).
     */
    public abstract void onOffsetChanged(int verticalOffset, int range, float fraction);
}
