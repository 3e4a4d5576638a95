/*
 * Pulls the first entry of the abslist array into a Music object, converting the string ids to
 * numbers and storing the pay value alongside an MD5 digest derived from it. With no abslist or an
 * empty one, the result still holds the blank Music created at the start.
 */
package app.parser3;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.CryptoUtil;
import app.log.event.CgiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicParser extends PlainJsonParser<Music> {

    public MusicParser(CgiRequest request) {
    }

    @Override
    protected ApiResult<Music> parseData(JSONObject json) {
        Music music = new Music();
        ApiResult<Music> res = new ApiResult<Music>();
        JSONArray datas = json.optJSONArray("abslist");
        if (datas != null && datas.length() > 0) {
            JSONObject data = datas.optJSONObject(0);
            String musicName = data.optString("SONGNAME");
            String artist = data.optString("ARTIST");
            String album = data.optString("ALBUM");
            String mid = data.optString("ALBUMID");
            String aid = data.optString("ARTISTID");
            int duration = data.optInt("DURATION");
            int pay = data.optInt("PAY");
            String rid = data.optString("MUSICRID");
            String overseasCopyright = data.optString("overseas_copyright");
            int overseasPay = data.optInt("overseas_pay");
            // MUSICRID carries a MUSIC_ prefix that is removed so the rest parses as a long, e.g.
            // MUSIC_12345 gives 12345; text that is still not numeric makes parseLong throw out of
            // this method.
            rid = rid.replace("MUSIC_", "");
            long id = Long.parseLong(rid);
            String minfo = data.optString("minfo");
            int tPay = data.optInt("tpay");

            music = new Music();
            music.tpay = tPay;
            // hasTpay is set for any nonzero tpay, negative values included.
            if (tPay != 0) {
                music.hasTpay = true;
            }
            music.rid = id;
            music.name = musicName;
            music.artist = artist;
            music.album = album;
            // Empty ids are skipped so that parsing is never attempted on an empty string, and the
            // id fields are left untouched.
            if (!TextUtils.isEmpty(aid)) {
                music.artistId = Long.parseLong(aid);
            }
            if (!TextUtils.isEmpty(aid)) {
                music.artistId = Long.parseLong(aid);
            }
            music.duration = duration;
            if (!TextUtils.isEmpty(mid)) {
                music.albumId = Integer.parseInt(mid);
            }
            if (!TextUtils.isEmpty(mid)) {
                music.albumId = Integer.parseInt(mid);
            }
            // The encoded pay is the MD5 of a fixed prefix joined with the pay integer.
            music.setEncodedPay(CryptoUtil.md5("kuwo" + pay));
            music.setPay(pay);
            music.overseasCopyright = overseasCopyright;
            music.overseasPay = overseasPay;
            music.setMinfo(minfo);
        }
        res.setData(music);
        return res;
    }

}
