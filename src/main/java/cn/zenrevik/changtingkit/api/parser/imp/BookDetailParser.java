/*
 * Builds a BookBean for an album detail page from the response bytes and the AlbumDetailRequest
 * that produced them. The album id comes from the request rather than the JSON, and the same id
 * picks this album's entry out of the rank data. zb_tag and rank_data are string fields holding
 * JSON whose own data fields are again JSON strings, so each level is reparsed. The category id,
 * the artists array and the rank fields are each filled only when their section is present.
 * parseDetail does the work because it needs the request.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.ArtistBean;
import cn.zenrevik.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import bookapi.AlbumDetailRequest;
import bookapi.BookRequest;

public class BookDetailParser implements Parser {
    @Override
    public ApiResponse parse(byte[] data) {
        return null;
    }

    public ApiResponse<BookBean> parseDetail(byte[] data, BookRequest bookRequest) {
        // Callers must pass an AlbumDetailRequest; any other type fails this cast before the try,
        // and the exception reaches the caller.
        AlbumDetailRequest request = (AlbumDetailRequest) bookRequest;
        String json = StringUtils2.decode(data);
        ApiResponse<BookBean> result = new ApiResponse<>();

        BookBean bean = null;
        List<ArtistBean> artistBeans = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            bean = new BookBean();
            bean.mBookId = request.getAlbumId();
            bean.mImgUrl = object.optString("");

            bean.mName = object.optString("name");
            bean.mPlayCount = object.optLong("");
            bean.mCount = object.optInt("");

            bean.desc = object.optString("desc");
            // The desc field fills both desc and mTitle.
            bean.mTitle = object.optString("desc");
            bean.mBigImgUrl = object.optString("");
            bean.tpCy = object.optString("");

            String zb_tag = object.optString("zb_tag");
            // Path to the category id: zb_tag string, then its data string, then its params
            // string, then categoryId; an empty string at any level stops the descent and leaves
            // categoryId unset.
            if (!TextUtils.isEmpty(zb_tag)) {
                //分类id
                JSONObject tagObj = new JSONObject(zb_tag);
                String classifyData = tagObj.optString("data");
                if (!TextUtils.isEmpty(classifyData)) {
                    JSONObject tagDataObj = new JSONObject(classifyData);
                    String params = tagDataObj.optString("params");
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject paramsObj = new JSONObject(params);
                        bean.categoryId = paramsObj.optInt("categoryId");
                    }
                }
            }

            JSONArray artistArray = object.optJSONArray("artists");
            if (artistArray != null) {
                for (int artistIndex = 0; artistIndex < artistArray.length(); artistIndex++) {
                    JSONObject artistObj = artistArray.getJSONObject(artistIndex);
                    ArtistBean artistBean = new ArtistBean();
                    artistBean.id = artistObj.optInt("artistID");
                    artistBean.name = artistObj.optString("artistName");
                    artistBean.coverImg = artistObj.optString("artistPic");
                    artistBeans.add(artistBean);
                }
                // The list is attached only when the artists array exists; an empty array gives an
                // empty list.
                bean.artistBeans = artistBeans;
            }


            String rankJson = object.optString("rank_data");
            if (!TextUtils.isEmpty(rankJson)) {
                JSONObject rankObj = new JSONObject(rankJson);
                String rankData = rankObj.optString("data");
                if (!TextUtils.isEmpty(rankData)) {
                    JSONObject rankObj2 = new JSONObject(rankData);
                    // The rank entry is keyed by the album id as text; for example, album 123
                    // looks up key "123" in the decoded data object.
                    String albumRankJson = rankObj2.optString(String.valueOf(request.getAlbumId()));
                    if (!TextUtils.isEmpty(albumRankJson)) {
                        JSONObject rankObj3 = new JSONObject(albumRankJson);
                        bean.rankInfo = rankObj3.optString("info");
                        bean.rankName = rankObj3.optString("name");
                        bean.rankId = rankObj3.optInt("rank");
                        bean.rankChildId = rankObj3.optInt("");
                        bean.sourceId = rankObj3.optInt("sourceId");
                        bean.urlscheme = rankObj3.optString("urlscheme");
                    }
                }
            }
        } catch (Exception e) {
            // On any error the code becomes 3002, but the bean built so far is still set as data
            // below, so fields parsed before the failure are kept; if the outer JSON itself was
            // invalid, the data stays null.
            LogManager.error("BookDetailParser", "" + e.getMessage());
            result.setCode(3002);
            result.setMessage("");
        }
        result.setData(bean);
        return result;
    }
}
