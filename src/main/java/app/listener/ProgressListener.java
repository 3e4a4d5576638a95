/*
 * Signals a start, then reports progress as an int with accompanying text.
 */
package app.listener;

import base.BaseView;

public interface ProgressListener extends BaseView {
    void onBegin();

    void onProgress(int progress, String content);
}
