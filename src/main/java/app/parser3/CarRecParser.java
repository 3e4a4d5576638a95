/*
 * Builds one CarRecInfo from the envelope. "data" is read as text and parsed again; its "list"
 * object supplies total, name, pic and title, and the nested "list" array becomes CarRecListInfo
 * items. The returned result always holds a CarRecInfo, which may have only some of its fields
 * set.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.CarRecInfo;
import cn.zenrevik.base.bean.quku.CarRecListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.RecommendRequest;
import cn.zenrevik.base.bean.ApiResult;

public class CarRecParser extends BaseParser<CarRecInfo> {

    public CarRecParser(RecommendRequest request) {
    }

    @Override
    protected ApiResult<CarRecInfo> parseData(JSONObject jsonDataObj) {
        CarRecInfo data = new CarRecInfo();

        try {

            // optString returns the JSON text of a nested object as well as a plain string, so
            // this works whether "data" arrives as an object or as an encoded string.
            String strData = jsonDataObj.optString("data");
            if (!TextUtils.isEmpty(strData)) {
                JSONObject dataObj = new JSONObject(strData);
                JSONObject listObj = dataObj.getJSONObject("list");

                if (listObj != null) {
                    data.setTotal(listObj.optInt("total"));
                    data.setName(listObj.optString("name"));
                    data.setPic(listObj.optString("pic"));
                    data.setTitle(listObj.optString("title"));

                    List<CarRecListInfo> list = new ArrayList<>();

                    JSONArray arrays = listObj.getJSONArray("list");
                    if (arrays != null && arrays.length() > 0) {
                        for (int i = 0; i < arrays.length(); i++) {
                            CarRecListInfo info = new CarRecListInfo();
                            JSONObject item = arrays.getJSONObject(i);
                            info.setId(item.optInt("id"));
                            info.setInfo(item.optString("info"));
                            info.setRecId(item.optInt("recId"));
                            info.setSourceId(item.optLong("sourceId"));
                            info.setType(item.optInt("type"));
                            list.add(info);
                        }
                    }
                    // The list is attached only after the loop finishes, so a failure on any item
                    // leaves the header fields set but no list.
                    data.setList(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<CarRecInfo> dataWapper = new ApiResult<CarRecInfo>();
        dataWapper.setData(data);
        return dataWapper;
    }
}
