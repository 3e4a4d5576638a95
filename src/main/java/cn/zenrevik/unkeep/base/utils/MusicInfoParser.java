/*
 * Parses a song search response into a list of Music, keeping only songs that ExpiryChecker allows
 * to play. The text is first unescaped of a few HTML entities. Then each "abslist" entry is mapped
 * to Music fields, gets its pay info from MusicExtraInfoParser.parsePlayInfo, and takes its minfo
 * from "n_minfo". The ApiResult carries data on success, code 1002 when the list is empty, and
 * 3001 on any exception.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.base.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicInfoParser {
    /**
     * "&amp;" is replaced first, so "&amp;nbsp;" turns into "&nbsp;" and then into a space.
     */
    public static String unescapeHtml(String str) {
        // replaceAll takes regex patterns, but none of these entities contains a regex
        // metacharacter, so each matches literally.
        return str.replaceAll("&amp;", "&").replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”").replaceAll("&nbsp;", " ").replaceAll("&#39;", "’").replaceAll("&rsquo;", "’").replaceAll("&mdash;", "—").replaceAll("&apos;", "’");
    }

    public static ApiResult<List<Music>> parseMusicList(String str) {
        ApiResult<List<Music>> apiResult = new ApiResult<>();
        try {
            // Unescaping runs on the whole text before parsing, so entities in both keys and
            // values are replaced.
            JSONArray optJSONArray = new JSONObject(unescapeHtml(str)).optJSONArray("abslist");
            if (optJSONArray == null || optJSONArray.length() <= 0) {
                apiResult.setCode(1002);
                apiResult.setMessage("服务器返回数据为空");
            } else {
                List<Music> arrayList = new ArrayList<>();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    String optString = optJSONObject.optString("SONGNAME");
                    String optString2 = optJSONObject.optString("ARTIST");
                    String optString3 = optJSONObject.optString("ALBUM");
                    int optInt = optJSONObject.optInt("DURATION");
                    int optInt2 = optJSONObject.optInt("PAY");
                    // "MUSIC_12345" becomes rid 12345. A non-numeric id makes Long.parseLong
                    // throw, and the catch then returns code 3001 and drops every song parsed so
                    // far.
                    String replace = optJSONObject.optString("MUSICRID").replace("MUSIC_", "");
                    String optString4 = optJSONObject.optString("n_minfo");
                    String optString5 = optJSONObject.optString("overseas_copyright");
                    int optInt3 = optJSONObject.optInt("overseas_pay");
                    long parseLong = Long.parseLong(replace);
                    int optInt4 = optJSONObject.optInt("tpay");
                    Music music = new Music();
                    music.tpay = optInt4;
                    music.rid = parseLong;
                    music.name = optString;
                    music.artist = optString2;
                    music.album = optString3;
                    music.duration = optInt;
                    // The encoded pay is the MD5 of a fixed text prefix followed by the decimal
                    // pay value; for example, pay 3 hashes the prefix plus "3".
                    music.setEncodedPay(CryptoUtil.md5("kuwo" + optInt2));
                    music.setPay(optInt2);
                    music.overseasCopyright = optString5;
                    music.overseasPay = optInt3;
                    MusicExtraInfoParser.parsePlayInfo(music, optJSONObject.optJSONObject("payInfo"));
                    // Unlike parseExtraInfo, there is no fallback to "minfo" here, so a missing
                    // "n_minfo" stores an empty string.
                    music.setMinfo(optString4);
                    // Songs failing this check are dropped silently, so data can be an empty list
                    // even when "abslist" was not.
                    if (ExpiryChecker.canPlayMusic(music)) {
                        arrayList.add(music);
                    }
                }
                apiResult.setData(arrayList);
            }
        } catch (Exception e) {
            LogManager.info("MusicInfoParser", e.getMessage());
            apiResult.setCode(3001);
            apiResult.setMessage("解析错误");
            apiResult.setExtra(e.getMessage());
        }
        return apiResult;
    }
}
