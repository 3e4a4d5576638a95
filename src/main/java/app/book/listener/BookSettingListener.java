package app.book.listener;

import app.message.BaseListener;

/**
 * Reader settings callbacks: full-screen changes and saved text.
 */
public interface BookSettingListener extends BaseListener {
    void onSettingChanged(boolean isFullScreen);

    void onTextSaved(String title, String content);
}
