/*
 * Reports a VIP failure as a code and a message, or delivers a list of VipUserInfo.
 */
package app.listener;

import cn.zenrevik.base.bean.VipUserInfo;
import base.BaseView;

import java.util.List;

public interface VipListener extends BaseView {
    void onVipError(int code, String msg);

    void onVipUsers(List<VipUserInfo> userInfos);
}
