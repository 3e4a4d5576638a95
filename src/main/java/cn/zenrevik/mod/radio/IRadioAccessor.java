package cn.zenrevik.mod.radio;

import cn.zenrevik.unkeep.base.bean.BytesResult;

/**
 * Fetches the radio feed: the next page of songs of one radio station.
 */
public interface IRadioAccessor {

    /**
     * Synchronous; null when the request fails.
     */
    BytesResult fetchRadioMusics(int[] id, int pagesize);
}
