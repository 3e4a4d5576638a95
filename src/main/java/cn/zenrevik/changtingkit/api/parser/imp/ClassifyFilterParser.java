/*
 * Decodes a category filter response that wraps its payload as code, msg and data, and maps the
 * data object to one ClassifyFilterBean with GsonUtil's Gson. Code 200 yields the bean. Other
 * codes give 20002 with msg and the code as detail; exceptions give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.GsonUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.ClassifyFilterBean;

import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import cn.zenrevik.base.log.LogManager;

public class ClassifyFilterParser implements Parser<ClassifyFilterBean> {


    private static final String TAG = "";

    @Override
    public ApiResponse<ClassifyFilterBean> parse(byte[] data) {
        ApiResponse<ClassifyFilterBean> result = new ApiResponse<>();
        try {
            String json = StringUtils2.decode(data, "UTF-8");
            // Logs the whole decoded body before parsing.
            LogManager.info(TAG, "data: " + json);
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 200) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                // A missing data object is null here, so toString throws and the result is 20003,
                // not 20002.
                ClassifyFilterBean classifyFilterBean = GsonUtil.createGson().fromJson(dataObj.toString(), ClassifyFilterBean.class);
                result.setCode(200);
                result.setMessage("");
                result.setData(classifyFilterBean);
            } else {
                result.setCode(20002);
                result.setMessage(msg);
                result.setDetail("code: " + code);
                return result;
            }


        } catch (Exception e) {
            result.setCode(20003);
            result.setMessage("");
            result.setDetail("" + e);
        }
        return result;
    }
}
