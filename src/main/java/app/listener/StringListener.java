/*
 * A BaseView callback that passes one String through onString.
 */
package app.listener;

import base.BaseView;

public interface StringListener extends BaseView {
    void onString(String text);
}
