package app.listener;

import player.PlayerControl;
import base.BaseView;

/**
 * Joins BaseView and PlayerControl into one type, and is told when the app has initialised and
 * when the app database has been upgraded.
 */
public interface MultiListener extends BaseView, PlayerControl {
    void onAppInit();

    /** The app's init has finished: the remote play service is connected. */
    void onInitFinished();

    void onDbUpgraded();
}
