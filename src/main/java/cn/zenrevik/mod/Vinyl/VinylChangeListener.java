package cn.zenrevik.mod.Vinyl;

import base.BaseView;

/**
 * Told on {@link VinylManager#EVENT} when the vinyl data of the signed-in user changes (login,
 * logout), so a page showing a vinyl song or album reads its state again.
 */
public interface VinylChangeListener extends BaseView {
    void onVinylChanged();
}
