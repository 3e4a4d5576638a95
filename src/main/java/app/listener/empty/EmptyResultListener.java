/*
 * Implements VipListener with both callbacks empty, discarding VIP errors and user lists.
 */
package app.listener.empty;

import java.util.List;

import cn.zenrevik.base.bean.VipUserInfo;

import app.listener.VipListener;

public class EmptyResultListener implements VipListener {
    public EmptyResultListener() {
    }

    @Override
    public void onVipError(int i, String str) {
    }

    @Override
    public void onVipUsers(List<VipUserInfo> userInfos) {
    }
}
