/*
 * Flattens a two-level child tree into one KwList of BookBean. Each top-level child entry holds
 * its own child array, and every book object in those inner arrays is copied field by field and
 * appended in order. The KwList is always attached as data. Success sets no code here, while any
 * exception sets 3002.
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

public class TagChildListParser implements Parser<KwList<BookBean>> {

    @Override
    public ApiResponse<KwList<BookBean>> parse(byte[] data) {
        KwList<BookBean> desList = new KwList<BookBean>();
        List<BookBean> bookBeans = new ArrayList<>();
        String strData = StringUtils2.asString(data);
        ApiResponse<KwList<BookBean>> apiResponse = new ApiResponse<>();
        try {
            JSONObject jsonObject = new JSONObject(strData);
            // getJSONArray and getJSONObject throw on a missing key or wrong type instead of
            // returning null, so one group without child stops parsing for all groups.
            JSONArray jsonArray = jsonObject.getJSONArray("child");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONArray childArray = object.getJSONArray("child");
                    if (childArray != null) {
                        for (int j = 0; j < childArray.length(); j++) {
                            JSONObject bookObject = childArray.getJSONObject(j);
                            BookBean bookBean = new BookBean();
                            bookBean.mName = bookObject.optString("name");
                            bookBean.mBookId = bookObject.optLong("id");
                            bookBean.mImgUrl = bookObject.optString("img");
                            bookBean.mCount = bookObject.optInt("musiccnt");
                            bookBean.desc = bookObject.optString("desc");
                            bookBean.mPlayCount = bookObject.optLong("listencnt");
                            bookBean.mTitle = bookObject.optString("subtitle");
                            bookBean.mArtistId = bookObject.optString("artistid");
                            bookBean.favcnt = bookObject.optLong("favcnt");
                            // optBoolean gives false when islike is missing.
                            bookBean.isFavorite = bookObject.optBoolean("islike");
                            bookBeans.add(bookBean);
                        }
                    }
                }
            }
            // Books move into desList only after both loops finish. On an exception this step is
            // skipped, and desList has no list set here.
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
