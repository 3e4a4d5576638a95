package app.listener;

import base.BaseView;

/**
 * Reports an enter action, and a skin change with whether the new skin is the deep one.
 */
public interface EnterListener extends BaseView {
    void onEnter();

    void onSkinChanged(boolean isDeep);
}
