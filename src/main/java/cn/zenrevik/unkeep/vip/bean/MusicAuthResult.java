/*
 * Plain value filled by QualityAuthInfo when it resolves a quality's charge type.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.MusicChargeType;

import java.io.Serializable;

public class MusicAuthResult implements Serializable {

    // 交易类型
    public MusicChargeType chargeType;
    // 包含此音质权限的专辑比特率
    public int albumBitrate;
    // 包含此音质权限的单曲比特率
    public int songBitrate;
    // 包含此音质权限的VIP比特率
    public int vipBitrate;
    /**
     * -1 means no vip entry was copied in.
     */
    public int priority = -1;
    public String detail;
    public double price;
}
