/*
 * A BaseView callback with one no-argument hook, onAction, for an action event.
 */
package app.listener;

import base.BaseView;

public interface ActionListener extends BaseView {
    void onAction();
}
