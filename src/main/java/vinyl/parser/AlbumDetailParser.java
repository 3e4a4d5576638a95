/*
 * Turns a response body into an ApiResult holding a VinylAlbumDetailInfo. parse decodes the bytes
 * with KwDecode, reads them as JSON and checks status and the data object; parseAlbum then builds
 * the album from one VinylMusicInfo per song with a non-empty format list, plus album-level
 * fields, nested metadata from equi and image rows from img. Every failure becomes an error result
 * from errorResult with a code, message and extra text, and the album id given to the constructor
 * is copied into each song.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo.Album;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo.Album.Item;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo.Album.Tag2;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.common.utils.KwDecode;
import cn.zenrevik.unkeep.vinyl.runnable.VinylResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailParser implements VinylParser<VinylAlbumDetailInfo> {
    /**
     * Copied into each parsed song by parseMusicItem.
     */
    private final String albumId;

    public AlbumDetailParser(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Error results carry only code, message and extra; no data is set.
     */
    private ApiResult<VinylAlbumDetailInfo> errorResult(int code, String message, String extra) {
        ApiResult<VinylAlbumDetailInfo> vinylResult = new VinylResult<>();
        vinylResult.setCode(code);
        vinylResult.setMessage(message);
        vinylResult.setExtra(extra);
        return vinylResult;
    }

    private VinylAlbumDetailInfo parseAlbum(JSONObject json) {
        // A missing or empty song array makes this return null, which parse reports as code 1002.
        JSONArray songArray = json.optJSONArray("list");
        if (songArray == null || songArray.length() == 0) {
            return null;
        }
        VinylAlbumDetailInfo vinylAlbumDetailInfo = new VinylAlbumDetailInfo();
        String albumName = json.optString("name");
        // aid, name and pic_204 are read once here and copied onto every kept song.
        int aid = json.optInt("aid");
        String cover = json.optString("pic_204");
        List<VinylMusicInfo> musicList = new ArrayList<>();
        for (int i = 0; i < songArray.length(); i++) {
            // Songs without format entries come back null and are left out; a non-numeric flac mid
            // throws NumberFormatException out of this loop.
            VinylMusicInfo musicInfo = parseMusicItem(songArray, i);
            if (musicInfo != null) {
                musicInfo.setTrackNo(aid);
                musicInfo.setUrl(albumName);
                musicInfo.setFormat(cover);
                musicList.add(musicInfo);
            }
        }
        // The list is empty when every song was skipped; parse then returns the album with success
        // false and code 0.
        vinylAlbumDetailInfo.setMusicList(musicList);
        vinylAlbumDetailInfo.setCount(aid);
        vinylAlbumDetailInfo.setIntro(albumName);
        vinylAlbumDetailInfo.setCoverUrl(json.optString("pic"));
        vinylAlbumDetailInfo.setRemark(json.optString("pic_60"));
        vinylAlbumDetailInfo.setAuthor(json.optString("pic_204"));
        vinylAlbumDetailInfo.setDate(json.optString("pic_300"));
        vinylAlbumDetailInfo.setSubtitle(json.optString("artist"));
        vinylAlbumDetailInfo.setPage(json.optInt("collect"));
        vinylAlbumDetailInfo.setTotal(json.optInt("collectnum"));
        vinylAlbumDetailInfo.setLink(json.optString("releasesdate"));
        vinylAlbumDetailInfo.setSource(json.optString("style"));
        // A missing equi object still yields an empty Album rather than null.
        vinylAlbumDetailInfo.setAlbum(parseAlbumMeta(json.optJSONObject("equi")));
        vinylAlbumDetailInfo.setFinished(json.optBoolean("equifirst"));
        // img is read as an array of string arrays.
        vinylAlbumDetailInfo.setTags(parseImages(json.optJSONArray("img")));
        return vinylAlbumDetailInfo;
    }

    private Album parseAlbumMeta(JSONObject json) {
        // Built before the null check so the caller always gets an Album; with null json every
        // field keeps its default.
        Album album = new Album();
        if (json == null) {
            return album;
        }
        album.setSize(json.optInt("aid"));
        album.setDesc(json.optString("name"));
        album.setLabel(json.optString("pic"));
        album.setLanguage(json.optString("pic_60"));
        album.setGenre(json.optString("pic_204"));
        album.setCover(json.optString("artist"));
        album.setName(json.optString("recommend"));
        album.setSubtitle(json.optString("transfer"));
        // The four equipment arrays each go through parseEquipments into a separate list.
        album.setTags(parseLabels(json.optJSONArray("label")));
        album.setArtists(parseEquipments(json.optJSONArray("player")));
        album.setCredits(parseEquipments(json.optJSONArray("preamp")));
        album.setSongs(parseEquipments(json.optJSONArray("converter")));
        album.setItems(parseEquipments(json.optJSONArray("cartridge")));
        return album;
    }

    /**
     * Returns an empty list for a null or empty array; otherwise one Item per element, in order,
     * with seven string fields copied from it.
     */
    private List<Item> parseEquipments(JSONArray array) {
        List<Item> items = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                Item item = new Item();
                JSONObject itemJson = array.optJSONObject(i);
                item.setCover(itemJson.optString("id"));
                item.setUrl(itemJson.optString("name"));
                item.setId(itemJson.optString("content"));
                item.setTitle(itemJson.optString("icon"));
                item.setDuration(itemJson.optString("icon60"));
                item.setArtist(itemJson.optString("icon204"));
                item.setAlbum(itemJson.optString("icon300"));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Same pattern as parseEquipments: one Tag2 per element with four string fields, or an empty
     * list for null or empty input.
     */
    private List<Tag2> parseLabels(JSONArray array) {
        List<Tag2> labels = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                Tag2 label = new Tag2();
                JSONObject labelJson = array.optJSONObject(i);
                label.setValue(labelJson.optString("id"));
                label.setLabel(labelJson.optString("name"));
                label.setUnit(labelJson.optString("parentid"));
                label.setKey(labelJson.optString("ancestorid"));
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * Each inner array becomes one list of strings, and null or empty rows are dropped. Example:
     * [[a, b], [], [c]] gives [[a, b], [c]].
     */
    private List<List<String>> parseImages(JSONArray array) {
        List<List<String>> images = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return images;
        }
        for (int i = 0; i < array.length(); i++) {
            List<String> group = new ArrayList<>();
            JSONArray row = array.optJSONArray(i);
            if (!(row == null || row.length() == 0)) {
                for (int i2 = 0; i2 < row.length(); i2++) {
                    group.add(row.optString(i2));
                }
                images.add(group);
            }
        }
        return images;
    }

    private VinylMusicInfo parseMusicItem(JSONArray array, int i) {
        // Returns null when the song has no format entries, so parseAlbum skips it.
        VinylMusicInfo vinylMusicInfo = new VinylMusicInfo();
        JSONObject songJson = array.optJSONObject(i);
        JSONArray formatArray = songJson.optJSONArray("list");
        if (formatArray == null || formatArray.length() == 0) {
            LogManager.info("AlbumDetailV2Parser", "index " + i + "musicArray is empty,continue");
            return null;
        }
        vinylMusicInfo.setSongName(songJson.optString("name"));
        vinylMusicInfo.setAlbum(songJson.optString("artist"));
        vinylMusicInfo.setCopyright(this.albumId);
        // Only entries whose format is flac fill the audio fields; with several the last one wins,
        // and with none the song is still returned without those fields.
        for (int i2 = 0; i2 < formatArray.length(); i2++) {
            JSONObject formatJson = formatArray.optJSONObject(i2);
            if (formatJson.optString("format").equals("flac")) {
                vinylMusicInfo.setArtist(formatJson.optString("duration"));
                vinylMusicInfo.setCover(formatJson.optString("filesize"));
                vinylMusicInfo.setGenre(formatJson.optString("bitprecision"));
                vinylMusicInfo.setQuality(formatJson.optString("samplerate"));
                vinylMusicInfo.setYear(formatJson.optString("bitrate"));
                vinylMusicInfo.setLanguage(formatJson.optString("format"));
                vinylMusicInfo.setTag(formatJson.optString("cdnpre"));
                // Long.parseLong throws for a missing or non-numeric mid, and parse turns the
                // exception into an error result.
                vinylMusicInfo.setId(Long.parseLong(formatJson.optString("mid")));
                vinylMusicInfo.setBitrate(1);
                vinylMusicInfo.setVip(false);
            }
        }
        return vinylMusicInfo;
    }

    @Override
    public ApiResult<VinylAlbumDetailInfo> parse(byte[] data) {
        JSONObject json = null;
        // new String(data) decodes the bytes with the platform default charset.
        String decoded = KwDecode.Kwdecode(new String(data));
        // TextUtils.isEmpty is true for null as well as an empty string, so either fails with 3001
        // before JSON parsing.
        if (TextUtils.isEmpty(decoded)) {
            return errorResult(3001, "解析错误", "DES.decrypt fail");
        }
        try {
            json = new JSONObject(decoded);
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
        if (json == null) {
            return errorResult(3001, "解析错误", "data is not json");
        }
        // optInt gives 0 for a missing status, so such a response passes this check.
        int status = json.optInt("status");
        if (status != 0) {
            return errorResult(3003, "请求错误", "status: " + status);
        }
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            return errorResult(3001, "解析错误", "不包含data字段");
        }
        VinylAlbumDetailInfo albumInfo;
        try {
            albumInfo = parseAlbum(dataJson);
        } catch (NumberFormatException e) {
            return errorResult(3001, "解析错误", "mid is not a number");
        }
        if (albumInfo == null) {
            return errorResult(1002, "服务器返回数据为空", "list is null or empty");
        }
        ApiResult<VinylAlbumDetailInfo> vinylResult = new VinylResult<>();
        // success is true only when at least one song was kept; code 0 and the album are set
        // either way.
        vinylResult.setSuccess(!albumInfo.getMusicList().isEmpty());
        vinylResult.setData(albumInfo);
        vinylResult.setCode(0);
        vinylResult.setMessage("success");
        return vinylResult;
    }
}
