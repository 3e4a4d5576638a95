/*
 * Single-method view callback, extending BaseView, whose onReady carries no data.
 */
package app.book.listener;

import base.BaseView;

public interface BookReadyListener extends BaseView {
    void onReady();
}
