package cn.zenrevik.open.base;

/**
 * Handle of a queued request; cancel drops the result that is still to come.
 */
public interface ApiCall {

    void cancel();
}
