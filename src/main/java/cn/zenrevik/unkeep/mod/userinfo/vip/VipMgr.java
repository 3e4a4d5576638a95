/*
 * Defines a releasable holder of two VIP user lists, one set through setVipList and one through
 * setVipInfoList, plus a trigger to reload them.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import app.lifecycle.Releasable;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

public interface VipMgr extends Releasable {
    void setVipList(List<VipUserInfo> vipList);

    List<VipUserInfo> getVipInfoList();

    void setVipInfoList(List<VipUserInfo> vipInfoList);

    void loadVipUserInfos();

    List<VipUserInfo> getVipList();
}
