/*
 * Turns a UTF-8 JSON search reply into a SearchArtistInfo. With code 200, Gson maps data.data into
 * ArtistBean objects and data.total is copied alongside. Other codes give 20002 with the server
 * msg, and exceptions give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.SearchArtistInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import reflection.TypeCapture;

public class SearchArtistParser implements Parser<SearchArtistInfo> {
    @Override
    public ApiResponse<SearchArtistInfo> parse(byte[] data) {
        ApiResponse<SearchArtistInfo> apiResponse = new ApiResponse<>();
        try {
            SearchArtistInfo searchArtistInfo = new SearchArtistInfo();
            String dataString = StringUtils2.bytesToString(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(dataString);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // Both the outer object and the nested array use the key data, so the list sits at
                // data.data.
                JSONArray jsonArray = dataObject.optJSONArray("data");
                // The empty anonymous subclass keeps the ArrayList<ArtistBean> type argument
                // visible at runtime for Gson.
                Type listType = new TypeCapture<ArrayList<ArtistBean>>() {
                }.getType();
                List<ArtistBean> artistBeans = new Gson().fromJson(jsonArray.toString(), listType);
                // Total comes from the server rather than from the list size, so it may differ
                // from artistBeans.size().
                searchArtistInfo.setTotal(dataObject.optInt("total"));
                searchArtistInfo.setArtists(artistBeans);
                apiResponse.setCode(200);
                apiResponse.setMessage(msg);
                apiResponse.setData(searchArtistInfo);
            } else {
                apiResponse.setCode(20002);
                apiResponse.setMessage(msg);
                apiResponse.setDetail("code: " + code);
            }
        } catch (Exception e) {
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("Exception: " + e);
        }
        return apiResponse;
    }
}
