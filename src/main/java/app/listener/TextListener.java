/*
 * A BaseView callback that passes one String through onText.
 */
package app.listener;

import base.BaseView;

public interface TextListener extends BaseView {
    void onText(String text);
}
