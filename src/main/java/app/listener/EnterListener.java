package app.listener;

import base.BaseView;

/**
 * Reports an enter action, and a checked state named lyricOffset.
 */
public interface EnterListener extends BaseView {
    void onEnter();

    void onChecked(boolean lyricOffset);
}
