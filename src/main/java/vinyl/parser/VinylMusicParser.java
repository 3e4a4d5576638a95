/*
 * Reads the same response fields as AlbumDetailParser but returns only the song list, with
 * album-level values copied onto each song. parse decodes the bytes, parses the JSON and checks
 * status, the data object and the song list, then builds one VinylMusicInfo per song that has
 * format entries, filling its audio fields from a flac entry. Decode, JSON and missing-data
 * failures return code 3001, an absent or empty song list 1002, and a non-zero status 3003.
 */
package vinyl.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.common.utils.KwDecode;
import cn.zenrevik.unkeep.vinyl.runnable.VinylResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VinylMusicParser implements VinylParser<List<VinylMusicInfo>> {
    /**
     * Copied into every kept song.
     */
    private String albumId;

    public VinylMusicParser(String albumId) {
        this.albumId = albumId;
    }

    @Override
    public ApiResult<List<VinylMusicInfo>> parse(byte[] data) {
        // Used for the success and non-zero status paths; each early failure builds its own
        // result.
        ApiResult<List<VinylMusicInfo>> vinylResult = new VinylResult<>();
        JSONObject json = null;
        // new String(data) uses the platform default charset, and a null decode result counts as
        // empty too.
        String decoded = KwDecode.Kwdecode(new String(data));
        if (TextUtils.isEmpty(decoded)) {
            ApiResult<List<VinylMusicInfo>> failure = new VinylResult<>();
            failure.setCode(3001);
            failure.setMessage("解析错误");
            failure.setExtra("DES.decrypt fail");
            return failure;
        }
        try {
            json = new JSONObject(decoded);
        } catch (JSONException e) {
            // A JSONException leaves json null, reported below as not JSON.
            e.fillInStackTrace();
        }
        if (json == null) {
            ApiResult<List<VinylMusicInfo>> failure = new VinylResult<>();
            failure.setCode(3001);
            failure.setMessage("解析错误");
            failure.setExtra("data is not json");
            return failure;
        }
        // optInt gives 0 for a missing status, which takes the success branch.
        int status = json.optInt("status");
        if (status == 0) {
            // Raw list holding only VinylMusicInfo, set as the result data at the end.
            List musicList = new ArrayList();
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                ApiResult<List<VinylMusicInfo>> failure = new VinylResult<>();
                failure.setCode(3001);
                failure.setMessage("解析错误");
                failure.setExtra("不包含data字段");
                return failure;
            }
            String albumName = dataJson.optString("name");
            JSONArray songArray = dataJson.optJSONArray("list");
            if (songArray == null || songArray.length() == 0) {
                ApiResult<List<VinylMusicInfo>> failure = new VinylResult<>();
                failure.setCode(1002);
                failure.setMessage("服务器返回数据为空");
                failure.setExtra("list is null or empty");
                return failure;
            }
            for (int i = 0; i < songArray.length(); i++) {
                VinylMusicInfo vinylMusicInfo = new VinylMusicInfo();
                JSONObject songJson = songArray.optJSONObject(i);
                JSONArray formatArray = songJson.optJSONArray("list");
                // Songs without format entries are logged and not added.
                if (formatArray == null || formatArray.length() == 0) {
                    LogManager.info("AlbumDetailParser", "index " + i + "musicArray is empty,continue");
                } else {
                    vinylMusicInfo.setSongName(songJson.optString("name"));
                    vinylMusicInfo.setAlbum(songJson.optString("artist"));
                    // aid, name and pic_204 come from dataJson and are the same for every song in
                    // this response.
                    vinylMusicInfo.setTrackNo(dataJson.optInt("aid"));
                    vinylMusicInfo.setUrl(albumName);
                    vinylMusicInfo.setFormat(dataJson.optString("pic_204"));
                    vinylMusicInfo.setCopyright(this.albumId);
                    for (int i2 = 0; i2 < formatArray.length(); i2++) {
                        JSONObject formatJson = formatArray.optJSONObject(i2);
                        // Only flac entries fill the audio fields; with several the last one wins,
                        // and a song with none is still kept.
                        if (formatJson.optString("format").equals("flac")) {
                            vinylMusicInfo.setArtist(formatJson.optString("duration"));
                            vinylMusicInfo.setCover(formatJson.optString("filesize"));
                            vinylMusicInfo.setGenre(formatJson.optString("bitprecision"));
                            vinylMusicInfo.setQuality(formatJson.optString("samplerate"));
                            vinylMusicInfo.setYear(formatJson.optString("bitrate"));
                            vinylMusicInfo.setLanguage(formatJson.optString("format"));
                            vinylMusicInfo.setTag(formatJson.optString("cdnpre"));
                            // Long.valueOf throws NumberFormatException for a missing or
                            // non-numeric mid; the id is then left unset and the song kept.
                            try {
                                vinylMusicInfo.setId(Long.valueOf(formatJson.optString("mid")));
                            } catch (NumberFormatException e) {
                                LogManager.info("AlbumDetailParser", "index " + i + " mid is not numeric");
                            }
                            vinylMusicInfo.setBitrate(1);
                            vinylMusicInfo.setVip(false);
                        }
                    }
                    musicList.add(vinylMusicInfo);
                }
            }
            // success is set only here, to false when no song was kept; code 0, message success
            // and the empty list are still set.
            if (musicList.isEmpty()) {
                vinylResult.setSuccess(false);
            }
            vinylResult.setCode(0);
            vinylResult.setMessage("success");
            vinylResult.setData(musicList);
        } else {
            // No data is set. Example: status 2 gives code 3003 and extra status: 2.
            vinylResult.setCode(3003);
            vinylResult.setMessage("请求错误");
            vinylResult.setExtra("status: " + status);
        }
        return vinylResult;
    }
}
