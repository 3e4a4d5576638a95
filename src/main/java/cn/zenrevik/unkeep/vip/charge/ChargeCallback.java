package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * Result of a charge check run by MusicChargeTask (music) or MusicAuthTask (audiobook), posted on
 * the UI thread.
 */
public interface ChargeCallback {
    void onChargeStart(ChargeRequest request, MusicChargeTask task);

    void onTsChargeStart(ChargeRequest request, MusicAuthTask task);

    /**
     * @param vipUserInfos the VIP records of the answer, null when it has none
     * @param isLegalCharged true when the musics of the request hold the parsed auth info
     */
    void onChargeSuccess(ChargeRequest request, List<VipUserInfo> vipUserInfos, boolean isLegalCharged);

    void onChargeFail(ChargeRequest request, PlayDelegate.ErrorCode errorCode);
}
