/*
 * A BaseView callback with one no-argument hook, onRefresh.
 */
package app.listener;

import base.BaseView;

public interface RefreshListener extends BaseView {
    void onRefresh();
}
