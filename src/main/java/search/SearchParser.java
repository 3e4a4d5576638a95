/*
 * Turns search-response JSON into an OnlineRootInfo holding one section of result items, with one
 * routine per search type. parse, or parseBytes after decoding bytes to a String, picks a list
 * parser by OnlineType. Each list parser reads a hit count, walks the "abslist" array (albums may
 * use "albumlist"), builds one item per entry, and adds the section only after the loop ends.
 * Empty input or an unhandled type gives null; a zero hit count or a JSON error inside a list
 * parser gives a root with no section.
 */
package search;

import android.text.TextUtils;

import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.bean.online.OnlineMv;
import cn.zenrevik.unkeep.base.utils.MusicExtraInfoParser;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParser {

    /**
     * Malformed top-level JSON is logged and yields null, as do an empty string and a type with no
     * branch.
     */
    public static OnlineRootInfo parse(String jsonString, OnlineType type) {
        if (TextUtils.isEmpty(jsonString))
            return null;
        try {
            JSONObject json = new JSONObject(jsonString);
            if (type == OnlineType.SEARCH_ALL) {
                return parseMusicList(json);
            } else if (type == OnlineType.SEARCH_ARTIST) {
                return parseArtistList(json);
            } else if (type == OnlineType.SEARCH_ALBUM) {
                return parseAlbumList(json);
            } else if (type == OnlineType.SEARCH_MV) {
                return parseMvList(json);
            } else if (type == OnlineType.SEARCH_PLAYLIST) {
                return parseSongLists(json);
            }
        } catch (JSONException e) {
            LogManager.error("SearchParse", "analysis e: " + e);
        }
        return null;
    }

    public static OnlineRootInfo parseBytes(byte[] bytes, OnlineType type) {
        // Decoded with the platform default charset, and the full JSON is logged before parsing.
        String json = new String(bytes);
        LogFacade.info("SearchParse", "json: " + json);
        return parse(json, type);
    }

    /**
     * Fills an AlbumInfo from lower-case keys, where missing keys read as empty strings through
     * optString. The summary is the picture path appended to the prefix, and isstar must equal 1
     * for the star flag.
     */
    private static BaseQukuItem parseAlbumInfo(JSONObject json, String prex) throws JSONException {
        AlbumInfo data = new AlbumInfo();
        data.setId(json.optString("albumid"));
        try {
            // A missing or non-numeric artistid makes Long.valueOf throw; the exception is
            // swallowed and the artist id stays unset.
            data.setArtistId(Long.valueOf(json.optString("artistid")));
        } catch (NumberFormatException e) {
        }
        data.setName(json.optString("name"));
        data.setArtist(json.optString("artist"));
        data.setSummary(prex + json.optString("pic"));
        data.setScore(json.optString("score")); //专辑评分
        data.setIsNew(json.optString("new"));
        data.setPublishTime(json.optString("pub"));
        data.setSongCount(json.optString("musiccnt"));
        data.setCompany(json.optString("company"));
        data.setHtsImageUrl(json.optString("hts_img"));
        data.setStar(json.optInt("isstar") == 1);
        try {
            json.optInt("PAY");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return data;
    }

    private static OnlineRootInfo parseAlbumList(JSONObject json) {
        OnlineRootInfo rootInfo = new OnlineRootInfo();
        BaseOnlineSection onlineSection = new OnlineList();
        onlineSection.setDescription("");
        try {
            // optInt reads a missing or non-numeric total as 0, which skips the list and returns a
            // root with no section.
            int total = json.optInt("total");
            String prex = json.optString("BASEPICPATH");
            onlineSection.setTotal(total);
            if (total > 0) {
                JSONArray albumArray = null;
                // Prefers albumlist and falls back to abslist; if neither exists getJSONArray
                // throws and the catch below returns the root without a section.
                if (json.has("albumlist")) {
                    albumArray = json.getJSONArray("albumlist");
                } else {
                    albumArray = json.getJSONArray("abslist");
                }
                for (int i = 0; i < albumArray.length(); i++) {
                    JSONObject albumJson = albumArray.getJSONObject(i);
                    BaseQukuItem item = parseAlbumInfo(albumJson, prex);
                    if (item != null) {
                        onlineSection.addItem(item);
                    }
                }
                // Added only after every entry has parsed, so an error partway through the loop
                // drops the whole section.
                rootInfo.addSection(onlineSection);
            }
        } catch (JSONException e) {
            LogManager.error("SearchParse", "parseAlbumList e: " + e);
        }
        return rootInfo;
    }

    /**
     * Public artist counterpart of parseAlbumInfo that reads upper-case keys and keeps the counts
     * as strings.
     */
    public static BaseQukuItem parseArtistInfo(JSONObject json, String prex) throws JSONException {
        ArtistInfo data = new ArtistInfo();
        data.setId(json.optString("ARTISTID"));
        data.setName(json.optString("ARTIST"));
        data.setSummary(prex + json.optString("PICPATH"));
        data.setSongCount(json.optString("SONGNUM"));
        data.setAlbumCount(json.optString("ALBUMNUM"));
        data.setMvCount(json.optString("MVNUM"));
        data.setRadioId(json.optString("RADIO_ID"));
        data.setHtsImageUrl(json.optString("hts_PICPATH"));
        return data;
    }

    private static OnlineRootInfo parseArtistList(JSONObject json) {
        OnlineRootInfo rootinfo = new OnlineRootInfo();
        BaseOnlineSection sd = new OnlineList();
        sd.setDescription("");
        // Unlike the album and MV sections, this one is given the type "artist".
        sd.setType("artist");
        try {
            int hit = json.optInt("HIT");
            sd.setTotal(hit);
            String basePath = json.optString("BASEPICPATH");
            if (hit > 0) {
                JSONArray array = json.getJSONArray("abslist");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    BaseQukuItem artistInfo = parseArtistInfo(object, basePath);
                    if (artistInfo != null) {
                        sd.addItem(artistInfo);
                    }
                }
                rootinfo.addSection(sd);
            }
        } catch (JSONException e) {
            LogManager.error("SearchParse", "parseArtist e: " + e);
        }
        return rootinfo;
    }

    private static BaseQukuItem parseMvInfo(JSONObject json, String prex) throws JSONException {
        MvInfo data = new MvInfo();
        // The id is the text after the first underscore; with no underscore indexOf gives -1 and
        // the whole string is kept, so "A_123" and "123" both give 123. A remainder that is not
        // all digits leaves the rid unset.
        String mvId = json.optString("MUSICRID");
        int start = mvId.indexOf("_");
        mvId = mvId.substring(start + 1);
        if (StringUtils2.isDigits(mvId)) {
            data.setRid(Long.valueOf(mvId));
        }
        // Every item from this parser is marked as having an MV.
        data.setHasMv("1");
        data.setName(json.optString("SONGNAME"));
        data.setArtistName(json.optString("ARTIST"));
        data.setSummary(prex + json.optString("MVPIC"));
        data.setQuality(json.optString("MVQUALITY"));
        data.setAlbumName(json.optString("ALBUM"));
        data.setPicUrl(json.optString("hts_MVPIC"));
        try {
            // Any failure, including an empty DURATION, is swallowed and leaves the duration
            // unset.
            data.setDuration(Integer.valueOf(json.optString("DURATION")));
        } catch (Exception e) {
        }

        return data;
    }

    private static OnlineRootInfo parseMvList(JSONObject json) {
        OnlineRootInfo rootinfo = new OnlineRootInfo();
        // Uses an OnlineMv section; the hit-count check and abslist walk match the artist list.
        BaseOnlineSection sd = new OnlineMv();
        sd.setDescription("");
        try {
            int hit = json.optInt("HIT");
            sd.setTotal(hit);
            String basePath = json.optString("BASEPICPATH");
            if (hit > 0) {
                JSONArray array = json.getJSONArray("abslist");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    BaseQukuItem mvInfo = parseMvInfo(object, basePath);
                    if (mvInfo != null) {
                        sd.addItem(mvInfo);
                    }
                }
                rootinfo.addSection(sd);
            }
        } catch (JSONException e) {
            LogManager.error("SearchParse", "parseMVList e: " + e);
        }
        return rootinfo;
    }

    private static OnlineRootInfo parseMusicList(JSONObject json) {
        OnlineRootInfo rootinfo = new OnlineRootInfo();
        try {
            int total = 0;
            // Unlike the other lists, HIT is read with getString and parseInt, so a missing or
            // non-numeric value is caught here and leaves total at 0, which returns the empty
            // root.
            try {
                total = Integer.parseInt(json.getString("HIT"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (0 == total)
                return rootinfo;
            // The searchgroup value is copied onto every kept song as its cover URL.
            String coverUrl = json.optString("searchgroup");
            JSONArray array = json.getJSONArray("abslist");
            BaseOnlineSection sd = new OnlineMusic();
            sd.setType("music");
            // The count is the raw entry count taken before filtering, while total is the hit
            // count from the response.
            sd.setCount(array.length());
            sd.setTotal(total);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Entries without a parsable MUSIC_ id come back null and are skipped; the rest
                // are kept only if ExpiryChecker.canPlayMusic accepts them.
                MusicInfo data = parseMusicInfo(object);
                if (data != null) {
                    if (ExpiryChecker.canPlayMusic(data.toMusic())) {
                        data.setCoverUrl(coverUrl);
                        // Each kept song carries SearchConvertLog's current search key and snum,
                        // stored through setLyricUrl and setSearchNum.
                        data.setLyricUrl(SearchConvertLog.getInstance().getSearchKey());
                        data.setSearchNum(SearchConvertLog.getInstance().getSnum());
                        sd.addItem(data);
                    }
                }
            }
            rootinfo.addSection(sd);
        } catch (Exception e) {
            LogManager.error("SearchParse", "parseMusic e: " + e);
        }
        return rootinfo;
    }


    /**
     * Returns -1 for empty input, for a string without MUSIC_, or for a remainder that is not a
     * long; otherwise parses everything after the first six characters, so "MUSIC_12345" gives
     * 12345.
     */
    private static long parseMusicId(String musicid) {
        if (TextUtils.isEmpty(musicid)) {
            return -1;
        }
        int index = musicid.indexOf("MUSIC_");
        if (index < 0) {
            return -1;
        }
        try {
            return Long.parseLong(musicid.substring(6,
                    musicid.length()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Null, empty and unparsable strings all give 0, so callers cannot tell them apart from a real
     * 0.
     */
    public static int parseIntSafe(String intString) {
        if (TextUtils.isEmpty(intString)) {
            return 0;
        }
        int ret = 0;
        try {
            ret = Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }

    /**
     * Long counterpart of parseIntSafe with the same fallback to 0.
     */
    private static long parseLongSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A null object or a rid of -1 returns null, which parseMusicList skips. Numeric text fields
     * go through the safe parsers, so bad values become 0 instead of aborting the song.
     */
    private static MusicInfo parseMusicInfo(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        MusicInfo data = new MusicInfo();
        String musicid = json.optString("MUSICRID");
        long rid = parseMusicId(musicid);
        data.setRid(rid);
        if (data.getRid() == -1)
            return null;
        // Only the &quot; and &nbsp; entities are decoded here. Format, tag and quality decode
        // &quot; alone.
        data.setName(json.optString("SONGNAME").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        data.setArtistName(json.optString("ARTIST").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        data.setAlbumName(json.optString("ALBUM").replaceAll("&quot;", "\"").replaceAll("&nbsp;", " "));
        data.setFormat(json.optString("FORMAT").replaceAll("&quot;", "\""));
        data.setDuration(parseIntSafe(json.optString("DURATION")));
        data.setTag(json.optString("TAG").replaceAll("&quot;", "\""));
        data.setHasMv(json.optString("MVFLAG"));
        data.setQuality(json.optString("MVQUALITY").replaceAll("&quot;", "\""));
        data.setArtistId(json.optLong("ARTISTID"));
        data.setOverseasPay(json.optInt("overseas_pay"));
        data.setSmallPic(json.optString("overseas_copyright"));
        data.setRank2(0);
        // The isstar and tpay values are stored through setFileSize and setBitrate, each
        // defaulting to 0.
        data.setFileSize(json.optInt("isstar", 0));
        data.setBitrate(json.optInt("tpay", 0));
        // PAY is cast to int; when pay_flag is also present, it is set later and replaces this
        // value.
        if (json.has("PAY")) {
            data.setMusicId((int) parseLongSafe(json.optString("PAY")));
        }
        if (json.has("UPLOADER")) {
            String uploader = json.optString("UPLOADER");
            if (uploader == null) {
                uploader = "";
            }
            data.setUploader(uploader.replace("&quot;", "\""));
        }
        if (json.has("UPTIME")) {
            String updateTime = json.optString("UPTIME");
            if (updateTime == null)
                updateTime = "";
            data.setUploadTime(updateTime.replace("&quot;", "\""));
        }

        // Runs after PAY, so pay_flag wins when both keys exist.
        if (json.has("pay_flag")) {
            data.setMusicId((int) parseLongSafe(json.optString("pay_flag")));
        }

        // N_MINFO is preferred for the album id, and an empty value falls back to MINFO.
        String albumid = json.optString("N_MINFO");
        data.setAlbumId(TextUtils.isEmpty(albumid) ? json.optString("MINFO") : albumid);

        String payinfo = json.optString("payInfo");
        // payInfo is handed to MusicExtraInfoParser, which fills further fields on the same
        // object.
        MusicExtraInfoParser.parseInfoJson(data, payinfo);

        return data;
    }

    /**
     * The picture path is stored as given, with no base-path prefix, and intro fills both info and
     * intro.
     */
    private static SongListInfo parseSongListInfo(JSONObject json) throws JSONException {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setSummary(json.optString("pic"));
        songListInfo.setInfo(json.optString("intro"));
        songListInfo.setIntro(json.optString("intro"));
        songListInfo.setId(json.optString("playlistid"));
        songListInfo.setName(json.optString("name"));
        songListInfo.setHtsImageUrl(json.optString("hts_pic"));
        try {
            songListInfo.setUname(json.optString("nickname"));
            songListInfo.setSongListCount(json.optInt("songnum"));
            songListInfo.setPlayCount(json.optString("playcnt"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every song-list item is tagged with item type "8".
        songListInfo.setItemType("8");
        return songListInfo;
    }

    /**
     * Follows the same hit-count check and abslist walk as the artist list, but without a picture
     * base path.
     */
    private static OnlineRootInfo parseSongLists(JSONObject json) {
        OnlineRootInfo rootinfo = new OnlineRootInfo();
        BaseOnlineSection sd = new OnlineList();
        sd.setDescription("");
        try {
            int hit = json.optInt("HIT");
            sd.setTotal(hit);
            if (hit > 0) {
                JSONArray array = json.getJSONArray("abslist");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SongListInfo data = parseSongListInfo(object);
                    if (data != null) {
                        sd.addItem(data);
                    }
                }
                rootinfo.addSection(sd);
            }
        } catch (JSONException e) {
            LogManager.error("SearchParse", "parseSongLists e: " + e);
        }
        return rootinfo;
    }

}
