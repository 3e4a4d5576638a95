/*
 * View callback for a full-screen setting change and for saved text with its title.
 */
package app.book.listener;

import base.BaseView;

public interface BookSettingListener extends BaseView {
    void onSettingChanged(boolean isFullScreen);

    void onTextSaved(String title, String content);
}
