package app.listener;

import player.PlayerControl;
import base.BaseView;

/**
 * Declares no methods; only joins BaseView and PlayerControl into one type.
 */
public interface MultiListener extends BaseView, PlayerControl {

}
