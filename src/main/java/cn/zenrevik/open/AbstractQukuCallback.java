/*
 * Base QukuCallback that holds the BaseListener passed to its constructor and hands it to
 * subclasses through getListener.
 */
package cn.zenrevik.open;

import app.callback.BaseListener;

public abstract class AbstractQukuCallback<T> implements QukuCallback<T> {

    private BaseListener listener;

    public AbstractQukuCallback(BaseListener pListener) {
        listener = pListener;
    }

    protected BaseListener getListener() {
        return listener;
    }
}
