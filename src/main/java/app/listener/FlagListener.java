/*
 * A BaseView callback that delivers a single boolean through onFlag.
 */
package app.listener;

import base.BaseView;

public interface FlagListener extends BaseView {
    void onFlag(boolean flag);
}
