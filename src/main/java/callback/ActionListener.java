/*
 * Callback contract with a single readiness notification, extending BaseView.
 */
package callback;

import base.BaseView;

public interface ActionListener extends BaseView {
    void onReady();
}
