/*
 * Plain enum of five audio quality levels: HR, F, S, H, L.
 */
package cn.zenrevik.unkeep.vip.charge;

/**
 * 音质类型
 */
public enum MusicChargeConstant$MusicQualityType {
    HR, F, S, H, L
}
