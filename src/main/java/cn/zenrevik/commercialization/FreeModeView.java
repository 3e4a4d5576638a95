/*
 * View contract extending BaseView with free-mode time-update and refresh callbacks.
 */
package cn.zenrevik.commercialization;

import base.BaseView;

public interface FreeModeView extends BaseView {

    void onFreeModeTimeUpdate(FreeModeType freeMode, long freeModeEnded);

    void onFreeModeRefresh();
}
