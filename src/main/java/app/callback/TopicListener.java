package app.callback;

import base.BaseView;

import clean.Cleanable;

import java.util.List;

/**
 * Extends BaseView directly, without load callbacks. It receives items, update info and clear
 * events.
 */
public interface TopicListener extends BaseView {
    void onItemsLoaded(List<Cleanable> items);

    void onUpdated(String version, long time);

    void onCleared();
}
