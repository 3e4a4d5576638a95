package app.listener;

import player.PlayerControl;
import base.BaseView;

/**
 * Joins BaseView and PlayerControl into one type, and is told when the app is about to exit, when
 * its init has finished and when the app database has been upgraded.
 */
public interface MultiListener extends BaseView, PlayerControl {
    void onPrepareExit();

    /** The app's init has finished: the remote play service is connected. */
    void onInitFinished();

    void onDbUpgraded();
}
