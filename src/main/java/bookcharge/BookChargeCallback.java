package bookcharge;

/**
 * Answer of an audiobook API call, on the main thread. data is null when the call failed;
 * request then holds the error.
 */
public interface BookChargeCallback<T> {

    void onResponse(BookChargeRequest request, T data);
}
