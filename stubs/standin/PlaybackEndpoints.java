package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * Playback endpoints of the stand-in server (part of the service stand-in): a song's play
 * address (the anti-stealing answer on mobi.s, type=convert_url), an MV's play address
 * (type=convert_mv_url), the trial clip of a paid song (audi.tion, type=trial), a song's cover
 * address (pic.web, type=rid_pic) and the files those addresses name, and a song's lyrics as LRC
 * text (get_lyric with fmt=lrc). Each answer is computed from the request and the catalogue.
 */
public final class PlaybackEndpoints {
    /** Host the play addresses point at; the app reaches it through the same proxy. */
    static final String MEDIA_HOST = "http://media.musichost.example";
    /** Longest trial clip, in seconds. */
    static final int TRIAL_SECONDS = 30;

    private PlaybackEndpoints() {
    }

    public static void register(ServiceStandIn s) {
        Catalogue c = s.catalogue();
        s.add("/audi.tion", r -> trial(c, r));
        s.add("/pic.web", r -> {
            JSONObject song = c.byId("songs", r.param("rid", ""));
            return ServiceStandIn.Reply.text(song == null ? "NO_PIC" : MEDIA_HOST + "/pic/" + song.optLong("id") + ".png");
        });
        for (JSONObject song : c.all("songs")) {
            final long id = song.optLong("id");
            s.add("/music/" + id + ".mp3", r -> ServiceStandIn.Reply.bytes("audio/mpeg", BookEndpoints.audio(id)));
            s.add("/music/" + id + ".flac", r -> ServiceStandIn.Reply.bytes("audio/flac", BookEndpoints.audio(id)));
            s.add("/trial/" + id + ".mp3", r -> ServiceStandIn.Reply.bytes("audio/mpeg", BookEndpoints.audio(id)));
            s.add("/pic/" + id + ".png", r -> ServiceStandIn.Reply.bytes("image/png", AccountEndpoints.placeholderPng()));
        }
    }

    /** The cover address of the first of the songs ("" for none), the picture of a list or an album. */
    static String firstCover(List<JSONObject> songs) {
        return songs.isEmpty() ? "" : MEDIA_HOST + "/pic/" + songs.get(0).optLong("id") + ".png";
    }

    /** The mobi.s answers of the play chain (type convert_url and convert_mv_url). */
    static boolean handles(ServiceStandIn.Request r) {
        String type = r.param("type", "");
        return "convert_url".equals(type) || "convert_mv_url".equals(type);
    }

    static ServiceStandIn.Reply mobi(Catalogue c, ServiceStandIn.Request r) throws Exception {
        if ("convert_mv_url".equals(r.param("type", ""))) {
            long mvId = r.longParam("rid", 0);
            String format = r.param("format", "MP4");
            // Only a song the catalogue gives an MV has an address; MvUrlFetcher reads none as failure.
            if (!MusicEndpoints.hasMv(c.byId("songs", String.valueOf(mvId)))) {
                return ServiceStandIn.Reply.notFound("mv " + mvId);
            }
            return ServiceStandIn.Reply.text("format=" + format + "\r\nurl=" + MEDIA_HOST + "/mv/" + mvId + "_"
                    + format.toLowerCase(Locale.ROOT) + ".mp4\r\n");
        }
        return playAddress(c, r);
    }

    /**
     * A song's play address: the quality key "320kmp3" asks for 320 kbps; the answer is the best
     * of the song's catalogue formats at or below it of a format the player takes ("mp3|aac"),
     * else the song's lowest. The signature names rid and quality, so a later request may send it back.
     */
    static ServiceStandIn.Reply playAddress(Catalogue c, ServiceStandIn.Request r) throws Exception {
        JSONObject song = c.byId("songs", r.param("rid", ""));
        if (song == null) {
            return ServiceStandIn.Reply.json(new JSONObject().put("code", 404).put("msg", "no such song").toString());
        }
        // A song the catalogue marks "pay" is VIP only: refused (HTTP 403) unless the signed-in
        // account is VIP, whatever pay flag the song list gave the app.
        if (song.optInt("pay") != 0
                && !AccountEndpoints.isVip(AccountEndpoints.sessionUid(r.param("uid", ""), r.param("sid", "")))) {
            return new ServiceStandIn.Reply(403, "text/plain", "no right to play".getBytes(Charset.forName("UTF-8")));
        }
        String key = r.param("br", "128kmp3").toLowerCase(Locale.ROOT);
        int k = key.indexOf('k');
        int bitrate = 128;
        if (k > 0) {
            try {
                bitrate = Integer.parseInt(key.substring(0, k));
            } catch (NumberFormatException e) {
                bitrate = 128;
            }
        }
        String[] best = null;
        String[] lowest = null;
        for (String[] f : MusicEndpoints.formats(song)) {
            int b = Integer.parseInt(f[0]);
            if (b <= bitrate && r.param("format", "mp3|aac").contains(f[1]) && (best == null || b > Integer.parseInt(best[0]))) {
                best = f;
            }
            if (lowest == null || b < Integer.parseInt(lowest[0])) {
                lowest = f;
            }
        }
        String[] picked = best != null ? best : lowest;
        bitrate = Integer.parseInt(picked[0]);
        String format = picked[1];
        long rid = song.optLong("id");
        String sig = Long.toHexString((rid * 31 + bitrate) * 31 + format.hashCode());
        JSONObject data = new JSONObject().put("url", MEDIA_HOST + "/music/" + rid + "." + format)
                .put("format", format).put("bitrate", bitrate).put("sig", sig);
        return ServiceStandIn.Reply.json(new JSONObject().put("code", 200).put("data", data).toString());
    }

    /** A paid song's trial clip: the first seconds, up to {@link #TRIAL_SECONDS}. Free songs have none. */
    static ServiceStandIn.Reply trial(Catalogue c, ServiceStandIn.Request r) throws Exception {
        JSONObject song = c.byId("songs", r.param("rid", ""));
        if (song == null || song.optInt("pay") == 0) {
            return ServiceStandIn.Reply.json(new JSONObject().put("result", "fail").toString());
        }
        int end = Math.min(TRIAL_SECONDS, Math.max(1, song.optInt("duration"))) * 1000;
        JSONObject clip = new JSONObject().put("start", 0).put("end", end)
                .put("url", MEDIA_HOST + "/trial/" + song.optLong("id") + ".mp3").put("br", 128).put("format", "mp3");
        return ServiceStandIn.Reply.json(new JSONObject().put("result", "ok")
                .put("songs", new JSONArray().put(clip)).toString());
    }

    /** The song's lyrics as LRC text ("[mm:ss.xx]line"), in GBK as the lyric reader takes it. */
    static ServiceStandIn.Reply lrc(Catalogue c, ServiceStandIn.Request r) throws Exception {
        JSONArray lines = c.lyrics() == null ? null : c.lyrics().optJSONArray(r.param("id", ""));
        StringBuilder text = new StringBuilder();
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONArray line = lines.getJSONArray(i);
            double t = line.getDouble(0);
            int min = (int) (t / 60);
            text.append(String.format(Locale.ROOT, "[%02d:%05.2f]", min, t - min * 60)).append(line.getString(1)).append('\n');
        }
        return ServiceStandIn.Reply.bytes("text/plain; charset=GBK", text.toString().getBytes(Charset.forName("GBK")));
    }
}
