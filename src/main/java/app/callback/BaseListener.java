/*
 * Adds load start and error code callbacks to BaseView; most listener interfaces here extend it.
 */
package app.callback;

import base.BaseView;

public interface BaseListener extends BaseView {
    void onLoadStart();

    void onLoadError(int errorCode);
}
