/*
 * Fills Music and MusicInfo objects from song JSON. parsePlayInfo is the shared step: it hands the
 * home and overseas play/download strings and the pay-tag index to Music.setPayInfo.
 * parseExtraInfo also chooses which minfo string to keep. parseInfoJson and parseEncodedInfo parse
 * plain or Base64-encoded JSON into a throwaway Music and copy its five quality URLs into a
 * MusicInfo. Parse failures are swallowed, leaving the target unchanged.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.AppInfo;
import codec.Base64Codec;

import org.json.JSONObject;

public class MusicExtraInfoParser {
    public static void parseExtraInfo(Music music, JSONObject jSONObject) {
        if (jSONObject != null) {
            // A missing "payInfo" gives null, which parsePlayInfo rejects without touching the
            // Music.
            parsePlayInfo(music, jSONObject.optJSONObject("payInfo"));
            String minfo = jSONObject.optString("minfo");
            String nMinfo = jSONObject.optString("n_minfo");
            LogManager.info("MusicExtraInfoParser", "parse minfo: " + jSONObject.has("minfo") + " n_minfo: " + jSONObject.has("n_minfo"));
            // Under option A, "n_minfo" wins and "minfo" is used only when "n_minfo" is absent or
            // empty. Otherwise "minfo" is always used, even when empty.
            if (AppInfo.isOptionA()) {
                if (TextUtils.isEmpty(nMinfo)) {
                    LogManager.warn("MusicExtraInfoParser", "不包含 n_mininfo");
                    music.setMinfo(minfo);
                } else {
                    music.setMinfo(nMinfo);
                }
            } else {
                music.setMinfo(minfo);
            }
        }
    }

    public static void parseInfoJson(MusicInfo musicInfo, String str) {
        Music music = new Music();
        JSONObject jSONObject = null;
        try {
            // A malformed string leaves jSONObject null, so parsePlayInfo returns false and
            // musicInfo keeps its old URLs.
            jSONObject = new JSONObject(str);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        if (parsePlayInfo(music, jSONObject)) {
            musicInfo.setQualityUrl5(music.qualityUrl5);
            musicInfo.setQualityUrl1(music.qualityUrl1);
            musicInfo.setQualityUrl3(music.qualityUrl3);
            musicInfo.setQualityUrl2(music.qualityUrl2);
            musicInfo.setQualityUrl4(music.qualityUrl4);
        }
    }

    public static void parseEncodedInfo(MusicInfo musicInfo, String str) {
        String decoded;
        JSONObject jSONObject = null;
        try {
            // A decode failure sets decoded to null, which skips the JSON step entirely.
            decoded = Base64Codec.decode(str, "utf-8");
        } catch (Exception e) {
            e.fillInStackTrace();
            decoded = null;
        }
        if (decoded != null) {
            try {
                jSONObject = new JSONObject(decoded);
            } catch (Exception e2) {
                e2.fillInStackTrace();
            }
            Music music = new Music();
            if (parsePlayInfo(music, jSONObject)) {
                musicInfo.setQualityUrl5(music.qualityUrl5);
                musicInfo.setQualityUrl1(music.qualityUrl1);
                musicInfo.setQualityUrl3(music.qualityUrl3);
                musicInfo.setQualityUrl2(music.qualityUrl2);
                musicInfo.setQualityUrl4(music.qualityUrl4);
            }
        }
    }

    public static boolean parsePlayInfo(Music music, JSONObject jSONObject) {
        if (jSONObject == null) {
            return false;
        }
        String optString = jSONObject.optString("nplay");
        String optString2 = jSONObject.optString("ndown");
        String optString3 = jSONObject.optString("overseas_nplay");
        String optString4 = jSONObject.optString("overseas_ndown");
        String optString5 = jSONObject.optString("paytagindex");
        // The arguments interleave home and overseas values: nplay, overseas_nplay, ndown,
        // overseas_ndown, then paytagindex.
        music.setPayInfo(optString, optString3, optString2, optString4, optString5);
        JSONObject jSONObject2 = jSONObject.optJSONObject("feeType");
        if (jSONObject2 != null) {
            jSONObject2.optInt("vip");
            jSONObject2.optInt("song");
            jSONObject2.optInt("album");
        }
        // Returns true for any non-null object, even one without these keys; in that case empty
        // strings are passed to setPayInfo.
        return true;
    }
}
