/*
 * Resolves a song's address over HTTP through BaseAntiStealing. buildUrl turns the requested
 * quality and download type into a quality key and a bitrate, with the track's own resource taking
 * priority and DownloadQualities as the fallback. It also picks a candidate URL from the track's
 * URL JSON and passes everything to UrlManagerUtils.getSongUrl. parse accepts either a JSON body
 * with a data object or key=value lines, and yields SongParams only when url, format and sig are
 * all present.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.os.Handler;
import android.text.TextUtils;

import params.SongParams;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.DownloadQualities;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicAntiStealing extends BaseAntiStealing<SongParams> {
    public MusicAntiStealing(AntiStealingCallback<SongParams> listener, Handler handler) {
        super("MusicAntiStealing", handler);
        setListener(listener);
    }

    /**
     * Uses preferredUrls first; if that is empty, it falls back to songUrls for the SONG type and
     * to otherUrls for any other type. The chosen string must be a JSON object keyed by quality
     * letter.
     */
    private String pickUrl(Music music, int type, int bitrate){
        String u = music.preferredUrls;
        if(TextUtils.isEmpty(u)) {
            if (type == DownloadProxy.DownType.SONG.ordinal()) {
                u = music.songUrls;
            } else {
                u = music.otherUrls;
            }
        }
        if(TextUtils.isEmpty(u)){
            return null;
        }
        try {
            JSONObject json = new JSONObject(u);
            // The bitrate selects the key by upper bound. Example: 96 gives L, 128 gives H, 320
            // gives S, 1500 gives F, 3000 gives HR, 10000 gives DB, and 20000 or more gives ZP.
            if(bitrate <= 96){
                return json.optString("L");
            }else if(bitrate <= 128){
                return json.optString("H");
            }else if(bitrate <= 999){
                return json.optString("S");
            }else if(bitrate <= 2000){
                return json.optString("F");
            }else if(bitrate <= 4000){
                return json.optString("HR");
            }else if(bitrate < 20000){
                return json.optString("DB");
            }else{
                return json.optString("ZP");
            }
        }catch (Exception ex){}
        return null;
    }

    @Override
    protected String buildUrl(RequestParam request) {
        MusicQuality mq = MusicQuality.fromOrdinal(request.quality);
        DownloadProxy.DownType dt = DownloadProxy.DownType.fromOrdinal(request.type);
        int bitrate = 0;
        String qualityKey = null;
        // Only a SONG download with an explicit quality consults the track's own resource; AUTO or
        // other types leave qualityKey null for the fallback below.
        if (request.type != DownloadProxy.DownType.SONG.ordinal() || mq == MusicQuality.AUTO) {
            qualityKey = null;
        } else {
            NetResource nr = request.music.getResource(mq);
            if(nr != null) {
                int resBitrate = nr.bitrate;
                // Resources under 48 are ignored, leaving qualityKey and bitrate to the
                // DownloadQualities fallback.
                if(resBitrate >= 48) {
                    // A 192 resource requested as HIGHQUALITY is asked for as 128. Example: format
                    // MP3 yields key 128kmp3 and bitrate 128; a 320 MP3 resource yields 320kmp3
                    // and 320.
                    if (resBitrate == 192 && mq == MusicQuality.HIGHQUALITY) {
                        bitrate = 128;
                        qualityKey = ("128k" + nr.format).toLowerCase();
                    } else {
                        qualityKey = (nr.bitrate + "k" + nr.format).toLowerCase();
                        bitrate = nr.bitrate;
                    }
                }
            }
        }

        // The two fallbacks are independent, so a resource-derived key can pair with a default
        // bitrate only if bitrate stayed 0.
        if (qualityKey == null) {
            qualityKey = DownloadQualities.getQualityKey(mq, dt);
        }
        if (bitrate == 0) {
            bitrate = DownloadQualities.getBitrate(mq, dt);
        }

        String formats;
        // Relies on the MusicQuality ordinal order: LOSSLESS and every ordinal after it also allow
        // flac.
        if (request.quality >= MusicQuality.LOSSLESS.ordinal()) {
            formats = "flac|mp3|aac";
        } else {
            formats = "mp3|aac";
        }

        // Uses the final bitrate, so a 192 HIGHQUALITY request picks the H entry, since 128 is at
        // most 128.
        String u = pickUrl(request.music, request.type, bitrate);

        return UrlManagerUtils.getSongUrl(request.music.rid, formats, qualityKey, request.sig, "bitrate", u, request.music.extraInfo, dt);
    }

    @Override
    protected SongParams parse(String s) {
        JSONObject json = null;
        try {
            // A body that is not JSON leaves json null and is parsed as key=value lines instead.
            json = new JSONObject(s);
        }catch (JSONException ex){}
        if(json != null) {
            JSONObject data = json.optJSONObject("data");
            // A JSON body without a data object fails at once; a data object missing url, format
            // or sig falls through to the final return null.
            if(data == null) return null;

            int bitrate = data.optInt("bitrate");
            String sig = data.optString("sig");
            String format = data.optString("format");
            String url = data.optString("url");

            if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(format) && !TextUtils.isEmpty(sig)){
                SongParams params = new SongParams();
                params.url = url;
                params.bitrate = bitrate;
                params.format = format;
                params.sig = sig;
                return params;
            }
        }else {
            // Splits on LF or CRLF; values are trimmed later, so stray whitespace does not matter.
            String[] lines = s.split("\\n|\\r\\n");
            // Fewer than three lines cannot hold the three required fields, so the body is
            // rejected early.
            if (lines.length < 3)
                return null;

            SongParams ret = new SongParams();
            for (String line : lines) {
                // Lines without '=' are skipped. The value is everything after the first '=', so
                // '=' inside a url is kept.
                int sepPos = line.indexOf("=");
                if (sepPos == -1) {
                    continue;
                }
                String val = line.substring(sepPos + 1).trim();
                if (line.startsWith("format=")) {
                    ret.format = val;
                } else if (line.startsWith("bitrate=")) {
                    try {
                        // A non-numeric bitrate is only logged, leaving the default and not
                        // failing the parse.
                        ret.bitrate = Integer.parseInt(val);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (line.startsWith("url=")) {
                    ret.url = val;
                } else if (line.startsWith("sig=")) {
                    ret.sig = val;
                } else if (line.startsWith("quality=")) {
                    // quality 字段不使用
                }
            }
            // Mirrors the JSON branch: url, format and sig are all required, while bitrate is
            // optional.
            if (TextUtils.isEmpty(ret.url)
                    || TextUtils.isEmpty(ret.format)
                    || TextUtils.isEmpty(ret.sig)) {
                return null;
            }
            return ret;
        }
        return null;
    }
}
