/*
 * A BaseView callback that is notified through onDismiss, which takes no arguments.
 */
package app.listener;

import base.BaseView;

public interface DismissListener extends BaseView {
    void onDismiss();
}
