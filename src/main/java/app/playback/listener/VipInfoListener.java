/*
 * Callback with three separate signals: list loaded, load error, and completion.
 */
package app.playback.listener;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

public interface VipInfoListener {
    void onVipListLoaded(List<VipUserInfo> list);
    void onVipListError();
    void onComplete();
}
