/*
 * Handles an encrypted recommendation reply in stages: empty body, plain JSON error body, decode
 * and decrypt, JSON parse of the plaintext, then a code check. After that, fillNewsList turns
 * data.list into NewsRecommendBean groups of BookBean items. Each stage that fails returns at once
 * with a negative code and a short message, so later stages only see input that passed the earlier
 * ones. fillNewsList writes into the shared ApiResponse instead of returning a value.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.NewsRecommendBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import crypto.AesUtil;

public class NewsRecommendParser implements Parser<List<NewsRecommendBean>> {

    private static final String TAG = "n";

    @Override
    public ApiResponse<List<NewsRecommendBean>> parse(byte[] data) {
        ApiResponse<List<NewsRecommendBean>> apiResponse = new ApiResponse<>();
        String respData = StringUtils2.decodeBytes(data, "UTF-8");
        //返回结果为空
        if (TextUtils.isEmpty(respData)) {
            apiResponse.setCode(-10001);
            apiResponse.setMessage("返回原始数据为空");
            return apiResponse;
        }
        // A body that parses as a JSON object is read as a failure report. Any other body fails
        // this parse and goes on to decryption, which is why the JSONException is ignored.
        JSONObject jsonError = null;
        try {
            jsonError = new JSONObject(respData);
        } catch (JSONException e) {
        }
        if (jsonError != null) {
            //请求资源失败
            String msg = jsonError.optString("msg");
            String reqId = jsonError.optString("reqId");
            apiResponse.setCode(-10002);
            // A body {"msg":"busy","reqId":"r1"} yields code -10002 and message "msg: busy reqId:
            // r1".
            apiResponse.setMessage("msg: " + msg + " reqId: " + reqId);
            return apiResponse;
        }
        String dataJson = null;
        try {
            // AesUtil.decode turns the text into bytes, which are decrypted with a fixed key. new
            // String then uses the platform default charset. Any failure is only logged, leaving
            // dataJson null for the emptiness check below.
            byte[] res = AesUtil.decode(respData);
            byte[] decryret = AesUtil.decrypt(
                    res,
                    "PLACEHOLDER_KEY".getBytes());
            dataJson = new String(decryret);
        } catch (Exception e) {
            LogManager.warn(TAG, "parse error: " + e.getMessage());
        }
        LogManager.info(TAG,"json: " + dataJson);
        if (TextUtils.isEmpty(dataJson)) {
            apiResponse.setCode(-10002);
            apiResponse.setMessage("解密数据失败");
            return apiResponse;
        }
        // Plaintext that is not a JSON object leaves jsonBean null and gets the same -10002
        // message as a failed decryption.
        JSONObject jsonBean = null;
        try {
            jsonBean = new JSONObject(dataJson);
        } catch (JSONException e) {
        }
        if (jsonBean == null) {
            //如果解密数据失败，返回
            apiResponse.setCode(-10002);
            apiResponse.setMessage("解密数据失败");
            return apiResponse;
        }
        int code = jsonBean.optInt("code");
        String msg = jsonBean.optString("msg");
        String extend = jsonBean.optString("extend");
        // The server msg is set before the code check, so a non-200 reply returns with this
        // message and with no code set here.
        apiResponse.setMessage(msg);
        String datas = jsonBean.optString("data");
        if (code == 200) {
            if (TextUtils.isEmpty(datas)) {
                apiResponse.setCode(-10003);
                apiResponse.setMessage("服务器返回的数据为空");
                LogManager.warn(TAG, "code: " + code + " msg: " + msg);
                LogManager.warn(TAG, "extend: " + extend);
            } else {
                // Only a non-empty data string reaches this call, and fillNewsList sets the code,
                // message and data itself.
                fillNewsList(datas, apiResponse);
            }
        }
        return apiResponse;
    }

    /**
     * Parses text holding a list array. Each entry becomes a NewsRecommendBean with newsId and
     * newsName, plus BookBean items when its own list array is non-empty. A missing or empty outer
     * list still ends in success with an empty list, and any exception replaces the outcome with
     * 20003.
     */
    public void fillNewsList(String data, ApiResponse<List<NewsRecommendBean>> apiResponse) {

        List<NewsRecommendBean> mNewsRecommendBeanList = new ArrayList<>();
        try {
            JSONObject jsonObjectR = new JSONObject(data);
            JSONArray jsonArray = jsonObjectR.optJSONArray("list");
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    NewsRecommendBean newsRecommendBean = new NewsRecommendBean();
                    newsRecommendBean.setId(jsonObject.optLong("newsId"));
                    newsRecommendBean.setName(jsonObject.optString("newsName"));
                    JSONArray newsArray = jsonObject.optJSONArray("list");
                    // Entries without an inner list keep their news field unset rather than
                    // getting an empty list.
                    if (newsArray != null && newsArray.length() > 0) {
                        List<BookBean> bookBeans = new ArrayList<>();
                        for (int j = 0; j < newsArray.length(); j++) {
                            BookBean book = new BookBean();
                            // Each field read fetches the same element again with
                            // optJSONObject(j). A null element throws, and the whole response
                            // becomes 20003.
                            book.mArtist = newsArray.optJSONObject(j).optString("artist");
                            book.mArtistId = newsArray.optJSONObject(j).optString("artistId");
                            book.mStateType = newsArray.optJSONObject(j).optInt("finished");
                            book.mBookId = newsArray.optJSONObject(j).optLong("id");
                            book.mName = newsArray.optJSONObject(j).optString("name");
                            book.mImgUrl = newsArray.optJSONObject(j).optString("pic");
                            book.mPlayCount = newsArray.optJSONObject(j).optLong("playCnt");
                            book.mCount = newsArray.optJSONObject(j).optInt("songNum");
                            book.mTitle = newsArray.optJSONObject(j).optString("title");
                            bookBeans.add(book);
                        }
                        newsRecommendBean.setNews(bookBeans);
                    }
                    mNewsRecommendBeanList.add(newsRecommendBean);
                }
            }
            apiResponse.setData(mNewsRecommendBeanList);
            apiResponse.setMessage("成功");
            apiResponse.setCode(200);
        } catch (Exception e) {
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("e：" + e);
        }
    }
}
