/*
 * A BaseView callback that is told of a clear and of a new int index.
 */
package app.listener;

import base.BaseView;

public interface IndexListener extends BaseView {
    void onCleared();

    void onIndexChanged(int newIndex);
}
