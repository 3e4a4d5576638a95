package cn.zenrevik.kwmusiccar.ui;

import cn.zenrevik.unkeep.mod.userinfo.VipManagerHolder;

/**
 * Reloads what the pages show of the signed-in user after a login: the user's VIP records
 * (which carry the VIP level and expiry the user card shows).
 */
public class UserStateRefresher {

    /** Reloads the user's records shown on the user card. */
    public static void refreshUserInfo() {
        VipManagerHolder.getVipManager().loadVipUserInfos();
    }

    /** Reloads the VIP state that the charge checks and pay pages read. */
    public static void refreshVipInfo() {
        VipManagerHolder.getVipManager().loadVipUserInfos();
    }
}
