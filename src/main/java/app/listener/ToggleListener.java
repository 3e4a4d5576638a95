/*
 * Reports a reset and the new checked state of a toggle.
 */
package app.listener;

import base.BaseView;

public interface ToggleListener extends BaseView {
    void onReset();

    void onToggle(boolean isChecked);
}
