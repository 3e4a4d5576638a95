/*
 * Turns a radio page response into Music or MusicInfo objects and records the page offset the
 * server returned. parseMusics and parseMusicInfos check the top-level state and store "offset" in
 * ConfigStore under "radio" plus the radio id, where RadioAccessor reads it for the next request.
 * Each entry of "lists" then goes through parseMusic or parseMusicInfo. Entries without a numeric
 * id are dropped, while missing pay fields are tolerated.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.unkeep.base.utils.MusicExtraInfoParser;
import cn.zenrevik.base.util.CryptoUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioJsonParser {

    private static String logTag = "RadioJsonParser";

    /**
     * The id is the only required field. optString yields an empty string when it is absent,
     * Long.parseLong then throws, and the entry is rejected with null. Every other field falls
     * back to the optString and optInt defaults.
     */
    protected static Music parseMusic(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogFacade.warn(logTag, "[getMusicInfo] empty param");
            return null;
        }

        Music musicInfo = new Music();
        // id 一定要有
        try {
            final String rid_str = jsonObject.optString("id");

            musicInfo.rid = Long.parseLong(rid_str);

        } catch (Exception e) {
            LogFacade.info(logTag, "[getMusicInfo] rid invalid: " + jsonObject.optString("id"));
            return null;
        }
        musicInfo.artist = jsonObject.optString("artist");
        musicInfo.name = jsonObject.optString("songname");
        musicInfo.artistId = jsonObject.optInt("artistid");

        JSONObject jmsg = jsonObject.optJSONObject("token");
        // Extra fields are read from the whole entry object, not from the token sub-object fetched
        // above.
        MusicExtraInfoParser.parseExtraInfo(musicInfo, jsonObject);
        try {
            // Integer.valueOf throws when paytag is missing or not numeric, and that skips the pay
            // hash and tpay as well. The empty catch keeps the track, and the fields below are
            // still filled. For example paytag "3" sets the pay tag to 3 and the encoded pay to
            // the MD5 of "vendor3".
            int paytag = Integer.valueOf(jsonObject.optString("paytag"));
            musicInfo.setPayTag(paytag);
            musicInfo.setEncodedPay(CryptoUtil.md5("vendor" + paytag));

            musicInfo.tpay = Integer.valueOf(jsonObject.optString("tpay"));
            int fpytag = jsonObject.optInt("fpay", 0);

        } catch (Exception e) {
        }
        musicInfo.overseasCopyright = jsonObject.optString("overseas_copyright");
        musicInfo.duration = jsonObject.optInt("duration");
        musicInfo.album = jsonObject.optString("album");

        musicInfo.setTraceId(jsonObject.optString("traceid"));

        return musicInfo;
    }

    /**
     * 解析得到musicInfo
     *
     * @param jsonObject
     * @return
     */
    protected static MusicInfo parseMusicInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogFacade.warn(logTag, "[getMusicInfo] empty param");
            return null;
        }

        MusicInfo musicInfo = new MusicInfo();
        // payInfo goes to the extra-info parser before the id is checked, so a rejected entry
        // still passes through it. A missing key hands over an empty string.
        final String payInfo = jsonObject.optString("payInfo");
        MusicExtraInfoParser.parseInfoJson(musicInfo, payInfo);
        // id 一定要有
        try {
            final String rid_str = jsonObject.optString("id");
            final long rid = Long.parseLong(rid_str);
            musicInfo.setRid(rid);
        } catch (Exception e) {
            LogFacade.info(logTag, "[getMusicInfo] rid invalid: " + jsonObject.optString("id"));
            return null;
        }
        musicInfo.setArtist(jsonObject.optString("artist"));
        musicInfo.setName(jsonObject.optString("songname"));

        // As in parseMusic, a bad paytag also skips tpay and fpay, but the track is kept. Here
        // fpay is stored as the raw string.
        try {
            musicInfo.setPayTag(Integer.valueOf(jsonObject.optString("paytag")));
            musicInfo.setTpay(Integer.valueOf(jsonObject.optString("tpay")));
            musicInfo.setFpay(jsonObject.optString("fpay"));
        } catch (Exception e) {
        }
        musicInfo.setOverseasCopyright(jsonObject.optString("overseas_copyright"));

        //将相关的信息添加
        musicInfo.setDuration(jsonObject.optInt("duration"));
        musicInfo.setAlbum(jsonObject.optString("album"));

        return musicInfo;
    }

    /**
     * 将返回数据解析成Music List
     *
     * @param data
     * @return
     */
    public static Collection<Music> parseMusics(byte[] data, int fid, String source) {
        String unicode = null;
        int offset;
        JSONArray results;
        Collection<Music> retList;
        try {
            // A null data array makes the String constructor throw, and malformed JSON also
            // throws. The catch turns both into null.
            unicode = new String(data, "utf-8");
            JSONObject jsonObject = new JSONObject(unicode);
            String state = jsonObject.optString("state");
            // Any state other than "success", compared ignoring case, yields null rather than an
            // empty list. The radio thread counts that as a failed request.
            if (!"success".equalsIgnoreCase(state)) {
                return null;
            }

            // The offset is saved before the entries are read, so it advances even when "lists" is
            // empty or absent. A missing offset stores 0, so the next request sends offset=0.
            offset = jsonObject.optInt("offset");
            ConfigStore.setLong("quku", "radio" + fid, offset, false);
            LogFacade.logInfo("RadioOffset", "set fid = "
                    + fid + "offset = " + offset);
            results = jsonObject.optJSONArray("lists");
            retList = new ArrayList<Music>();
        } catch (Exception e) {
            return null;
        }
        try {
            // A missing or empty "lists" returns an empty list, not null. An exception inside the
            // loop keeps the entries already added. The given source is copied into both source
            // fields of each kept track.
            if (null != results && results.length() > 0) {
                for (int i = 0; i < results.length(); ++i) {
                    JSONObject item = results.optJSONObject(i);
                    Music musicInfo = parseMusic(item);
                    if (musicInfo != null) {
                        musicInfo.source = source;
                        musicInfo.playSource = source;
                        retList.add(musicInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
        return retList;
    }

    /**
     * 将返回数据解析成Music Info List
     *
     * @param data 下载得到的原始数据byte[]
     * @return MusicInfo的列表
     */
    public static List<MusicInfo> parseMusicInfos(byte[] data, int fid) {
        String unicode = null;
        int offset;
        JSONArray results;
        List<MusicInfo> retList;
        try {
            // Same state check and offset storage as parseMusics, but entries go through
            // parseMusicInfo and no source is set.
            unicode = new String(data, "utf-8");
            JSONObject jsonObject = new JSONObject(unicode);
            String state = jsonObject.optString("state");
            if (!"success".equalsIgnoreCase(state)) {
                return null;
            }

            offset = jsonObject.optInt("offset");
            ConfigStore.setLong("quku", "radio" + fid, offset, false);
            LogFacade.logInfo("RadioOffset", "set fid = "
                    + fid + "offset = " + offset);
            results = jsonObject.optJSONArray("lists");
            retList = new ArrayList<MusicInfo>();
        } catch (Exception e) {
            return null;
        }
        try {
            if (null != results && results.length() > 0) {
                for (int i = 0; i < results.length(); ++i) {
                    JSONObject item = results.optJSONObject(i);
                    MusicInfo musicInfo = parseMusicInfo(item);
                    if (musicInfo != null) {
                        retList.add(musicInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
        return retList;
    }
}
