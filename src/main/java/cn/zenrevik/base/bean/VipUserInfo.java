package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * One VIP entitlement of the user as the VIP info answer lists it: its kind (username "vip",
 * token such as "CARPLAY_VIP"), its expiry and the server time it was read at.
 */
public class VipUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String username = "";
    public String token = "";
    public String type = "";
    public String category = "";
    /** Expiry as the server sends it, in the unit of currentTime. */
    public long expireTime;
    /** The server time of the answer. */
    public long currentTime;
    /** End of a charge entitlement in milliseconds. */
    public long endTime;
    public int downloadCount;
    public int downloadUpper;
    public int order = -1;
    public int rank;

    /** Still in force: it expires after the server time of the answer. */
    public boolean isValid() {
        return expireTime > currentTime;
    }

    @Override
    public String toString() {
        return "VipUserInfo{" + username + "," + token + ",expire=" + expireTime + ",now=" + currentTime + "}";
    }
}
