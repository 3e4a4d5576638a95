/*
 * A BaseView callback with one no-argument hook, onTick.
 */
package app.listener;

import base.BaseView;

public interface TickListener extends BaseView {
    void onTick();
}
