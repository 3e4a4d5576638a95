/*
 * Callback reporting status-flag changes and a boolean result with its source string.
 */
package callback;

import base.BaseView;

public interface StateListener extends BaseView {
    void onStatusChanged(boolean request);

    void onResult(boolean result, String src);
}
