package app.listener;

import base.BaseView;

/**
 * Three result shapes: with an id, with a text, and an online check.
 */
public interface ResultListener extends BaseView {
    void onResult(boolean success, String msg, int id);

    void onResultWithText(boolean success, String text, String msg);

    void onCheck(boolean isOnline, String msg);
}
