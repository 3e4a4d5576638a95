/*
 * Maps the "data" array of the decrypted envelope into BillboardInfo entries, one per element,
 * copying name, pic, id, info, pub and count.
 */
package app.parser3;

import cn.zenrevik.base.bean.quku.BillboardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.BillboardIdsRequest;
import cn.zenrevik.base.bean.ApiResult;

public class BillboardParser extends BaseParser<List<BillboardInfo>> {

    public BillboardParser(BillboardIdsRequest info) {
    }

    @Override
    protected ApiResult<List<BillboardInfo>> parseData(JSONObject jsonDataObj) {
        ApiResult<List<BillboardInfo>> dataWapper = new ApiResult<List<BillboardInfo>>();
        List<BillboardInfo> dataList = new ArrayList<BillboardInfo>();

        try {
            JSONArray array = jsonDataObj.optJSONArray("data");
            // A missing or non-array "data" leaves the list empty instead of failing.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    BillboardInfo data = new BillboardInfo();
                    JSONObject childJsonObject = array.getJSONObject(i);
                    data.setName(childJsonObject.optString("name"));
                    data.setSummary(childJsonObject.optString("pic"));
                    data.setId(childJsonObject.optString("id"));
                    data.setInfo(childJsonObject.optString("info"));

                    data.ignoreText3(childJsonObject.optString("pub"));

                    data.ignoreNumber6(childJsonObject.optInt("count"));

                    dataList.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setData runs after the catch, so entries parsed before a failure are kept: if the third
        // element is not an object, getJSONObject throws and the first two are returned.
        dataWapper.setData(dataList);
        return dataWapper;
    }
}
