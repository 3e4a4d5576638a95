/*
 * A BaseView callback that passes one key and value string pair.
 */
package app.listener;

import base.BaseView;

public interface PairListener extends BaseView {
    void onPair(String key, String value);
}
