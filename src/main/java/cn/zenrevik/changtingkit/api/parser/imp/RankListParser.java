/*
 * Maps the data array of a UTF-8 JSON reply into RankBean objects, each with id, name, remark,
 * shareTitle and an optional tag list. No server code is checked; success is set only when data is
 * a non-empty array. Exceptions give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.RankBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;

public class RankListParser implements Parser<List<RankBean>> {
    @Override
    public ApiResponse<List<RankBean>> parse(byte[] data) {
        // A raw ApiResponse, so setData takes the list without generic checks.
        ApiResponse apiResponse = new ApiResponse();
        try {
            String dataStr = StringUtils2.bytesToString(data,"UTF-8");
            JSONObject jsonObject = new JSONObject(dataStr);
            JSONArray dataArray = jsonObject.optJSONArray("data");
            // A missing or empty data array skips every setter, so the response comes back with no
            // code, message or data set here.
            if (dataArray != null && dataArray.length() > 0) {
                List<RankBean> rankList = new ArrayList<>();
                for (int i = 0;i<dataArray.length();i++) {
                    JSONObject object = dataArray.optJSONObject(i);
                    RankBean rankBean = new RankBean();
                    rankBean.setId(object.optInt("id"));
                    rankBean.setName(object.optString("name"));
                    rankBean.setRemark(object.optString("remark"));
                    rankBean.setShareTitle(object.optString("shareTitle"));
                    JSONArray tagsArray = object.optJSONArray("tags");
                    // Ranks without tags keep their tags unset rather than getting an empty list.
                    if (tagsArray != null && tagsArray.length() >0) {
                        List<RankBean.Tag> tagList = new ArrayList<>();
                        for (int j = 0;j<tagsArray.length();j++) {
                            RankBean.Tag tag = new RankBean.Tag();
                            // Each tag element is fetched twice, and a null element throws,
                            // sending the whole reply to 20003.
                            tag.id = tagsArray.optJSONObject(j).optInt("id");
                            tag.name = tagsArray.optJSONObject(j).optString("name");
                            tagList.add(tag);
                        }
                        rankBean.setTags(tagList);
                    }
                    rankList.add(rankBean);
                }
                apiResponse.setMessage("成功");
                apiResponse.setCode(200);
                apiResponse.setData(rankList);
            }
        } catch (Exception e) {
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("e："+e);
        }
        return apiResponse;
    }
}
