/*
 * Parses a JSON response of similar playlists and similar songs into an OnlineRootInfo. Each entry
 * of the "playlist" array becomes a SongListInfo in an OnlineList section described as 相似歌单. Each
 * entry of the "music" array becomes a MusicInfo in an OnlineMusic section. A section is added
 * only when its array is non-empty, and any parse error is logged and turns the whole result into
 * null.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;

import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.utils.MusicExtraInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相似歌单与相似歌曲解析器
 */
public class SimilarSongParser {

    private static final String TAG = "SimilarSongParser";

    /**
     * Returns null for empty input or when any step throws. That includes a missing "playlist" or
     * "music" key, because getJSONArray throws where the opt* reads would not. Otherwise it
     * returns a root with zero, one or two sections, and the playlist section, when present, comes
     * first.
     */
    public static OnlineRootInfo parseSimilarSongs(String jsonData) {
        LogManager.info(TAG, "parseJson jsonData: " + jsonData);
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        OnlineRootInfo rootInfo = null;
        try {
            // The root is created before parsing, so a valid body with two empty arrays gives an
            // empty root, not null.
            rootInfo = new OnlineRootInfo();

            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray array = jsonObject.getJSONArray("playlist");
            if (array.length() > 0) {
                BaseOnlineSection section = new OnlineList();
                section.setDescription("相似歌单");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SongListInfo info = new SongListInfo();
                    info.setId(object.optString("sourceid"));
                    info.setName(object.optString("name"));
                    info.setSummary(object.optString("pic"));
                    info.setCreator(object.optString("disname"));
                    info.setInfo(object.optString("info"));
                    info.setCover(object.optString("digest"));
                    info.setExtend(object.optString("extend"));
                    info.setIsNew(object.optString("isnew"));
                    section.addItem(info);
                }
                rootInfo.addSection(section);
            }

            // The same array variable is reused, so the playlist array is no longer reachable
            // after this point.
            array = jsonObject.getJSONArray("music");
            if (array.length() > 0) {
                BaseOnlineSection section = new OnlineMusic();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    MusicInfo info = new MusicInfo();
                    // Each opt* read gives "" or 0 for a missing key, so absent per-item fields
                    // never throw.
                    info.setRid(object.optLong("musicrid"));
                    info.setName(object.optString("name"));
                    info.setArtistName(object.optString("artist"));
                    info.setAlbumName(object.optString("album"));
                    info.setScore(object.optString("kmark"));
                    // Example: online 1 gives "false", while online 0, or a missing key read as 0
                    // by optInt, gives "true".
                    info.setHq(object.optInt("online") != 1 ? "true" : "false");
                    info.setDuration(object.optInt("duration"));
                    info.setFormats(object.optString("formats"));
                    info.setHasMv(String.valueOf(object.optInt("hasmv")));
                    // n_minfo takes priority, and minfo is read only when n_minfo is absent or
                    // empty.
                    String albumId = object.optString("n_minfo");
                    if (TextUtils.isEmpty(albumId)) {
                        albumId = object.optString("minfo");
                    }
                    info.setAlbumId(albumId);
                    info.setOverseasPay(object.optInt("overseas_pay"));
                    info.setSmallPic(object.optString("overseas_copyright"));
                    info.setBitrate(object.optInt("tpay", 0));
                    // Without a pay key setMusicId is never called, so the MusicInfo keeps
                    // whatever value it was constructed with.
                    if (object.has("pay")) {
                        info.setMusicId(object.optInt("pay", 0));
                    }
                    info.setRank2(0);
                    // traceid is read from the top-level object, not from the item, so every song
                    // in one response gets the same tag.
                    info.setTag(jsonObject.optString("traceid"));
                    // payInfo is passed as a raw string together with the already-filled info,
                    // after all direct fields are set.
                    MusicExtraInfoParser.parseInfoJson(info, object.optString("payInfo"));
                    section.addItem(info);
                }
                rootInfo.addSection(section);
            }
        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, "parseJson", e);
            return null;
        }

        return rootInfo;
    }
}
