/*
 * Holds one UserInfoMgrImpl, created at class load and shared by all callers.
 */
package cn.zenrevik.unkeep.mod.userinfo;

public class UserInfoProvider {
    private static final UserInfoStore userInfoStore = new UserInfoMgrImpl();

    public static UserInfoStore getUserInfoStore() {
        return userInfoStore;
    }
}
