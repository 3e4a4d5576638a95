/*
 * Builds a KwList of BookBean from a reply whose data field holds the page. data.total becomes the
 * KwList total, and each list entry is copied by hand, with the artist taken from that entry's own
 * nested data. The KwList is always attached. Success sets no code here, and any exception sets
 * 3002.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;

public class TagListParser implements Parser<KwList<BookBean>> {

    @Override
    public ApiResponse<KwList<BookBean>> parse(byte[] data) {
        KwList<BookBean> desList = new KwList<BookBean>();
        List<BookBean> bookBeans = new ArrayList<>();
        String strData = StringUtils2.asString(data);
        ApiResponse<KwList<BookBean>> apiResponse = new ApiResponse<>();
        try {
            JSONObject jsonObject = new JSONObject(strData);
            // The data value is read as text and parsed again, so this works whether it arrives as
            // a nested object or as a JSON string.
            String resultData = jsonObject.optString("data");
            JSONObject resultJsonObject = new JSONObject(resultData);
            desList.setTotal(resultJsonObject.optInt("total"));
            JSONArray jsonArray = resultJsonObject.getJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BookBean bookBean = new BookBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    bookBean.mName = object.optString("name");
                    bookBean.mBookId = object.optLong("id");
                    bookBean.mImgUrl = object.optString("pic");
                    bookBean.mCount = object.optInt("musicnum");
                    bookBean.desc = object.optString("desc");
                    bookBean.mPlayCount = object.optLong("listencnt");
                    bookBean.mTitle = object.optString("subtitle");
                    String itemData = object.optString("data");
                    // Each item's own data must also parse. One item with missing or bad data
                    // throws and stops the whole list, leaving total set but no list.
                    JSONObject dataObject = new JSONObject(itemData);
                    bookBean.mArtistId = dataObject.optString("artist");
                    bookBeans.add(bookBean);
                }
            }
            desList.setList(bookBeans);
        } catch (Exception e) {
            LogManager.info("TSTagListParser", "e: " + e.getMessage());
            apiResponse.setCode(3002);
            apiResponse.setMessage("解析异常");
        }
        apiResponse.setData(desList);
        return apiResponse;
    }
}
