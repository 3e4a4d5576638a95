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

/**
 * Flattens two levels of "child" arrays into one book list; the top-level groups themselves are
 * not kept.
 */
public class TagChildListParser implements Parser<KwList<BookBean>> {

    @Override
    public ApiResponse<KwList<BookBean>> parse(byte[] data) {
        KwList<BookBean> desList = new KwList<BookBean>();
        List<BookBean> bookBeans = new ArrayList<>();
        // Success sets no response code or message; only a failure sets 3002.
        String strData = StringUtils2.asString(data);
        ApiResponse<KwList<BookBean>> apiResponse = new ApiResponse<>();
        try {
            JSONObject jsonObject = new JSONObject(strData);
            JSONArray jsonArray = jsonObject.getJSONArray("child");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // getJSONArray throws on a missing key, so a group without child fails the
                    // whole parse instead of being skipped.
                    JSONArray jsonArray1 = object.getJSONArray("child");
                    if (jsonArray1 != null) {
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            BookBean bookBean = new BookBean();
                            bookBean.mName = jsonObject1.optString("name");
                            bookBean.mBookId = jsonObject1.optLong("id");
                            bookBean.mImgUrl = jsonObject1.optString("img");
                            bookBean.mCount = jsonObject1.optInt("musiccnt");
                            bookBean.desc = jsonObject1.optString("desc");
                            bookBean.mPlayCount = jsonObject1.optLong("listencnt");
                            bookBean.mTitle = jsonObject1.optString("subtitle");
                            bookBean.mArtistId = jsonObject1.optString("artistid");
                            bookBean.favcnt = jsonObject1.optLong("favcnt");
                            // islike is read as a boolean; a missing key gives false.
                            bookBean.isFavorite = jsonObject1.optBoolean("islike");
                            bookBeans.add(bookBean);
                        }
                    }
                }
            }
            desList.setList(bookBeans);
        } catch (Exception e) {
            // The log tag is the same as in TagListParser.
            LogManager.info("TSTagListParser", "e: " + e.getMessage());
            apiResponse.setCode(3002);
            apiResponse.setMessage("解析异常");
        }
        // Data is set even after a failure, but its list is set only when every entry parsed.
        apiResponse.setData(desList);
        return apiResponse;
    }
}
