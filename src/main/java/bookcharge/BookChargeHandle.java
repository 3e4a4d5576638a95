package bookcharge;

/**
 * Returned by each API call; cancel drops the answer, so the callback is not run.
 */
public class BookChargeHandle<T> {
    private volatile BookChargeCallback<T> callback;

    public BookChargeHandle(BookChargeCallback<T> callback) {
        this.callback = callback;
    }

    public BookChargeCallback<T> getCallback() {
        return callback;
    }

    public void cancel() {
        callback = null;
    }
}
