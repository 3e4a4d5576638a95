package observers;

import base.BaseView;

/**
 * Told on the message bus (EventType.STORAGE_STATE) when external storage is mounted or removed.
 */
public interface IStorageObserver extends BaseView {
    void onMountChanged(boolean mounted);
}
