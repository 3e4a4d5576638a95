package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicFileSize;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppInfo;

import cn.zenrevik.base.util.CryptoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicJsonParser {
    public static Music parseMusic(JSONObject json) throws JSONException {
        Music music = new Music();
        try {
            JSONArray sizeArray = json.optJSONArray("musicSize");
            ArrayList sizeList = new ArrayList();
            if (sizeArray != null) {
                for (int i = 0; i < sizeArray.length(); i++) {
                    // A non-object entry gives null here and is skipped.
                    JSONObject sizeObject = sizeArray.optJSONObject(i);
                    if (sizeObject == null) {
                        continue;
                    }
                    MusicFileSize fileSize = new MusicFileSize();
                    fileSize.setSize(sizeObject.optString("size"));
                    fileSize.setFormat(sizeObject.optString("format"));
                    sizeList.add(fileSize);
                }
            }

            JSONArray noVipFormatArray = json.optJSONArray("noVipFormat");
            ArrayList noVipFormatList = new ArrayList();
            if (noVipFormatArray != null && noVipFormatArray.length() > 0) {
                for (int i2 = 0; i2 < noVipFormatArray.length(); i2++) {
                    Object obj = noVipFormatArray.get(i2);
                    noVipFormatList.add(String.valueOf(obj));
                }
            }
            JSONArray formatArray = json.optJSONArray("format");
            ArrayList formatList = new ArrayList();
            if (formatArray != null && formatArray.length() > 0) {
                for (int i3 = 0; i3 < formatArray.length(); i3++) {
                    formatList.add(String.valueOf(formatArray.get(i3)));
                }
            }
            music.albumId =json.optLong("albumId");
            music.album = json.optString("album");
            music.artistId = json.optLong("artistId");
            music.artist = json.optString("artist");
            music.imageUrl= json.optString("pic");
            music.duration = json.optInt("duration");
            music.name = json.optString("name");
            // rid and id get the same value, 0 when the key is missing.
            music.rid = music.id = json.optLong("id");
            music.overseasPay =json.optInt("overseasPay");
            music.overseasCopyright = json.optString("overseasCopyright");
            // Only the string "1" sets hasMv; a numeric 1 also reads as "1", while "0", "true" or
            // a missing key leave it false.
            music.hasMv = "1".equals(json.optString("mvFlag"));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return music;
    }
    
    public static Music parseSimpleMusic(JSONObject json) {
        return parseMusicInfo(json, false);
    }

    /**
     * With skipCopyright true the method returns before touching hasCopyright, leaving the value a
     * new Music starts with.
     */
    public static Music parseMusicInfo(JSONObject json, boolean skipCopyright){
        Music music = new Music();
        try {
            String name =json.optString("name");
            String artist = json.optString("artist");
            String album = json.optString("album");
            int duration =json.optInt("duration");
            int pay =json.optInt("pay");
            int tpay =json.optInt("tpay");
            long id = json.optLong("id");
            long albumId = json.optLong("albumId");
            int copyright =json.optInt("copyright");
            long artistId = json.optLong("artistId");
            String nMinfo =json.optString("n_minfo");
            // The warning is logged only when AppInfo.isOptionA() holds; an empty value is handled
            // below either way by falling back to minfo.
            if (AppInfo.isOptionA() && TextUtils.isEmpty(nMinfo)) {
                LogManager.warn("SingleMusicParserUtils", "n_minfo is null");
            }
            String minfo =json.optString("minfo");
            int overseasPay =json.optInt("overseasPay");
            String overseasCopyright =json.optString("overseasCopyright");
            music.tpay = tpay;
            // A tpay of 0 leaves hasTpay at the new Music's value; any non-zero value, negative
            // included, sets it true.
            if (music.tpay != 0) {
                music.hasTpay = true;
            }
            music.rid = music.id = id;
            music.name = name;
            music.artistId = artistId;
            music.artist = artist;
            music.albumId = albumId;
            music.album = album;
            music.duration = duration;
            music.overseasCopyright =overseasCopyright;
            music.overseasPay = overseasPay;
            // The stored digest covers a fixed prefix followed by pay in decimal, e.g. pay 0
            // hashes the prefix plus "0"; setPay keeps the raw number alongside it.
            music.setEncodedPay(CryptoUtil.md5("kuwo" + pay));
            music.setPay(pay);
            // n_minfo wins when non-empty; otherwise minfo is used, which may itself be an empty
            // string.
            if (!TextUtils.isEmpty(nMinfo)) {
                music.setMinfo(nMinfo);
            } else {
                music.setMinfo(minfo);
            }
            music.imageUrl = json.optString("pic");
            music.hasMv = "1".equals(json.optString("mvFlag"));
            music.isStar = json.optInt("isstar");
            if (skipCopyright) {
                return music;
            }
            if (copyright == 0) {
                music.hasCopyright = false;
            } else {
                music.hasCopyright = true;
            }
            return music;
        } catch (Exception e) {
            // Any exception returns the Music with only the fields assigned before it.
            e.printStackTrace();
            return music;
        }
    }
}
