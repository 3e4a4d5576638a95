/*
 * Reports a title text, a timeout, and a long time value with duration and progress ints.
 */
package app.listener;

import base.BaseView;

public interface TimeListener extends BaseView {
    void onTitleChange(String content);

    void onTimeout();

    void onProgressTime(long ct, int duration, int progress);
}
