package app.callback;

import base.BaseView;

import clean.Cleanable;

import java.util.List;

/**
 * Extends BaseView directly, without load callbacks. It receives items, update info and clear
 * events; an update carries an item's name and size.
 */
public interface TopicListener extends BaseView {
    void onItemsLoaded(List<Cleanable> items);

    void onUpdated(String name, long size);

    void onCleared();
}
