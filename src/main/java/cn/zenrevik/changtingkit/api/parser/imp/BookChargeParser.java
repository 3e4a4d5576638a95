/*
 * Parses a charge policy response with Gson into PolicyInfo and reduces its first album's pay
 * rules to one BookChargeInfo. Depending on the policy's result field, the caller gets code 200
 * with that info, or code 20002 with the result text as the message. Parse errors give code 20003
 * with the exception as detail.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.PolicyInfo;
import cn.zenrevik.bean.online.BookChargeInfo;

import java.util.List;

import com.google.gson.Gson;

import api.ApiResponse;
import api.Parser;

public class BookChargeParser implements Parser<BookChargeInfo> {

    @Override
    public ApiResponse<BookChargeInfo> parse(byte[] data) {
        ApiResponse<BookChargeInfo> result = new ApiResponse<>();
        try {
            String json = StringUtils2.decode(data, "UTF-8");
            final Gson gson = new Gson();
            PolicyInfo policyInfo = gson.fromJson(json, PolicyInfo.class);
            if ("".equalsIgnoreCase(policyInfo.getResult())) {
                BookChargeInfo chargeInfo = toChargeInfo(policyInfo);
                result.setCode(200);
                result.setMessage("");
                result.setData(chargeInfo);
            } else {
                result.setCode(20002);
                result.setMessage(policyInfo.getResult());
            }
        } catch (Exception e) {
            result.setCode(20003);
            result.setMessage("");
            result.setDetail("" + e);
        }
        return result;
    }

    /**
     * With no albums, this returns a BookChargeInfo with its defaults (FREE, price 0, not VIP);
     * otherwise only the first album is used. Rules apply in list order, so a later rule's payType
     * and price overwrite earlier ones, while a VIP rule only sets isVIP. Example: a rule with
     * policy 2 and price 300, then one with policy 4, gives payType VIPANDALL (1), price 300 and
     * isVIP true.
     */
    private static BookChargeInfo toChargeInfo(PolicyInfo policyInfo) {
        BookChargeInfo chargeInfo = new BookChargeInfo();
        if (policyInfo == null || policyInfo.getAlbums() == null || policyInfo.getAlbums().isEmpty()) {
            return chargeInfo;
        }
        chargeInfo.name = policyInfo.getAlbums().get(0).getName();
        chargeInfo.bookId = policyInfo.getAlbums().get(0).getAlbumid();
        List<PolicyInfo.AlbumsBean.AlbumPayRulesBean> payRulesBeanList = policyInfo.getAlbums().get(0).getAlbumPayRules();
        if (payRulesBeanList != null) {
            for (PolicyInfo.AlbumsBean.AlbumPayRulesBean payRulesBean : payRulesBeanList) {
                int policy = payRulesBean.getPolicy();
                // Policies other than 0, 1, 2, 4 and 8 match no case and leave the info unchanged.
                switch (policy) {
                    case 0:
                    case 8:
                        chargeInfo.payType = BookChargeInfo.FREE;
                        break;
                    case 1:
                        chargeInfo.payType = BookChargeInfo.VIPANDSINGLE;
                        chargeInfo.price = payRulesBean.getPrice();
                        break;
                    case 2:
                        chargeInfo.payType = BookChargeInfo.VIPANDALL;
                        chargeInfo.price = payRulesBean.getPrice();
                        break;
                    case 4: // VIP
                        chargeInfo.isVIP = true;
                        break;
                }
            }
        }

        return chargeInfo;
    }
}
