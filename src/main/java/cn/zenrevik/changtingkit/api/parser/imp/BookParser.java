/*
 * Maps one album JSON object straight onto a BookBean, taking the id, artist, artist picture,
 * name, description and rich-text digest from top-level fields. Success gives code 200 with
 * message success. Any failure gives 20003 with no detail and no data.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;

import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;

public class BookParser implements Parser<BookBean> {
    @Override
    public ApiResponse<BookBean> parse(byte[] data) {
        ApiResponse<BookBean> result = new ApiResponse<>();
        try {
            String json = StringUtils2.decode(data, "UTF-8");
            BookBean bean = new BookBean();
            JSONObject object = new JSONObject(json);
            // optLong gives 0 when albumid is missing, so a bean with id 0 still counts as a
            // success.
            bean.mBookId = object.optLong("albumid");
            bean.mArtist = object.optString("artist");
            bean.artistImg = object.optString("artpic");
            bean.mBigImgUrl = object.optString("");
            bean.mImgUrl = object.optString("");
            bean.mName = object.optString("name");
            bean.mPlayCount = object.optLong("");
            bean.mCount = object.optInt("");
            bean.desc = object.optString("desc");
            bean.mDigest = object.optString("richtext");
            result.setData(bean);
            result.setCode(200);
            result.setMessage("success");
        } catch (Exception e) {
            result.setCode(20003);
            result.setMessage("");
            return result;
        }
        return result;
    }
}
