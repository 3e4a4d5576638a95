package cn.zenrevik.changtingkit.mgr.cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

/**
 * Result of an operation on the recent list.
 */
public interface CloudCallback {

    void onSuccess(List<RecentBean> recentList, List<BookBean> collectList);

    void onFailure(int errorCode, String msg);
}
