/*
 * Reads the ranking tab tags itself instead of through a kit parser: the "data" array of the UTF-8
 * answer becomes a list of TSTagInfo.
 */
package bookapi;

import api.ApiResponse;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.TSTagInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import reflection.TypeCapture;

/**
 * The tags of the ranking tabs, read from the "data" array of the answer.
 */
public class RankTagRequest extends cn.zenrevik.base.util.request.AlbumTagListRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        ApiResponse<List<TSTagInfo>> response = new ApiResponse<>();
        try {
            JSONObject json = new JSONObject(StringUtils2.bytesToString(data, "UTF-8"));
            // The array is turned back into text so Gson can bind it. The anonymous TypeCapture
            // subclass keeps the full ArrayList<TSTagInfo> type for Gson.
            List<TSTagInfo> tags = new Gson().fromJson(json.getJSONArray("data").toString(),
                    new TypeCapture<ArrayList<TSTagInfo>>() {
                    }.getType());
            response.setCode(200);
            response.setData(tags);
        } catch (Exception e) {
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setDetail("e：" + e);
        }
        return response;
    }
}
