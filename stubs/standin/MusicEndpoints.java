package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Music service endpoints of the stand-in server (part of the service stand-in): library CGI
 * answers (search, hot keywords, album / song list / artist / billboard songs, lyrics), computed
 * from the catalogue and the request's parameters.
 *
 * <p>CGI answers are JSON {"code":200,"data":...}, AES-encrypted with the app's CGI key, Base64-
 * and URL-encoded: the framing the app's BaseParser undoes.
 */
public final class MusicEndpoints {

    private MusicEndpoints() {
    }

    public static void register(ServiceStandIn s) {
        Catalogue c = s.catalogue();
        s.add("/api/bd/music/hot_keyword", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject k : Catalogue.page(c.all("hotKeywords"), r.intParam("pn", 0), r.intParam("rn", 0))) {
                data.put(new JSONObject().put("keyword", k.optString("word")));
            }
            return cgi(s, data);
        });
        s.add("/api/bd/music/searchByKeyword", r -> {
            JSONArray data = new JSONArray();
            String prefix = r.param("k", "").toLowerCase();
            for (JSONObject k : c.all("hotKeywords")) {
                if (!prefix.isEmpty() && k.optString("word").toLowerCase().startsWith(prefix)) {
                    data.put(new JSONObject().put("RELWORD", k.optString("word"))
                            .put("RNUM", k.optInt("rnum")).put("SNUM", k.optInt("snum")));
                }
            }
            return cgi(s, data);
        });
        s.add("/api/bd/music/search_music", r -> {
            List<JSONObject> found = c.search("songs", r.param("key", ""));
            return cgi(s, page(r, found, MusicEndpoints::music));
        });
        s.add("/api/bd/album/search_album", r ->
                cgi(s, page(r, c.search("albums", r.param("key", "")), a -> new JSONObject()
                        .put("id", a.optLong("id")).put("name", a.optString("name"))
                        .put("artist", a.optString("artist")).put("artistId", a.optLong("artistId"))
                        .put("pic", "").put("musicNum", String.valueOf(c.songsOf(a).size())))));
        s.add("/api/bd/artist/search_artist", r ->
                cgi(s, page(r, c.search("artists", r.param("key", "")), a -> new JSONObject()
                        .put("id", a.optString("id")).put("name", a.optString("name")).put("pic", "")
                        .put("albumNum", String.valueOf(albumsOf(c, a).size()))
                        .put("musicNum", String.valueOf(songsOfArtist(c, a).size())))));
        s.add("/api/bd/playlist/search_by_key", r ->
                cgi(s, page(r, c.search("songLists", r.param("key", "")), l -> new JSONObject()
                        .put("id", l.optString("id")).put("title", l.optString("name")).put("pic", "")
                        .put("info", l.optString("tag")).put("musicnum", c.songsOf(l).size()).put("playNum", 0))));
        s.add("/api/bd/album/music", r ->
                cgi(s, page(r, c.songsOf(c.byId("albums", r.param("id", ""))), MusicEndpoints::music)));
        s.add("/api/bd/playlist/getMusicByPid", r ->
                cgi(s, page(r, c.songsOf(c.byId("songLists", r.param("pid", ""))), MusicEndpoints::music)));
        s.add("/api/bd/artist/artist_music", r ->
                cgi(s, page(r, songsOfArtist(c, c.byId("artists", r.param("id", ""))), MusicEndpoints::music)));
        s.add("/api/bd/bang/bang_info", r -> {
            JSONObject board = c.byId("billboards", r.param("id", ""));
            JSONObject data = page(r, c.songsOf(board), MusicEndpoints::music);
            data.put("musiclist", data.remove("list"));
            data.put("name", board == null ? "" : board.optString("name"));
            return cgi(s, data);
        });
        s.add("/newradio.nr", r -> radioFeed(c, r));
        s.add("/api/bd/music/get_lyric", r -> {
            JSONArray lines = c.lyrics() == null ? null : c.lyrics().optJSONArray(r.param("id", ""));
            JSONArray lyric = new JSONArray();
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONArray line = lines.getJSONArray(i);
                lyric.put(new JSONObject().put("time", String.valueOf(line.getDouble(0)))
                        .put("lineLyric", line.getString(1)));
            }
            return cgi(s, new JSONObject().put("lyric", lyric));
        });
    }

    /**
     * The radio feed: pagesize songs of station fid from offset on, going round the station's
     * songs; the answer carries the offset to ask from next.
     */
    static ServiceStandIn.Reply radioFeed(Catalogue c, ServiceStandIn.Request r) throws Exception {
        String fid = r.param("fid", "").split(",")[0];
        List<JSONObject> songs = c.songsOf(c.byId("radios", fid));
        if (songs.isEmpty()) {
            return ServiceStandIn.Reply.json(new JSONObject().put("state", "fail").toString());
        }
        long offset = r.longParam("offset", 0);
        int size = Math.max(1, r.intParam("pagesize", 20));
        JSONArray lists = new JSONArray();
        for (int i = 0; i < size; i++) {
            JSONObject song = songs.get((int) ((offset + i) % songs.size()));
            lists.put(new JSONObject().put("id", song.optString("id")).put("songname", song.optString("name"))
                    .put("artist", song.optString("artist")).put("artistid", song.optInt("artistId"))
                    .put("album", song.optString("album")).put("duration", song.optInt("duration"))
                    .put("paytag", String.valueOf(song.optInt("pay"))).put("tpay", "0"));
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("state", "success")
                .put("offset", offset + size).put("lists", lists).toString());
    }

    interface ItemJson {
        JSONObject of(JSONObject item) throws Exception;
    }

    /**
     * {"total": n, "list": [...]} for page pn (from 0) of rn items.
     */
    static JSONObject page(ServiceStandIn.Request r, List<JSONObject> items, ItemJson toJson) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject item : Catalogue.page(items, r.intParam("pn", 0), r.intParam("rn", 0))) {
            list.put(toJson.of(item));
        }
        return new JSONObject().put("total", items.size()).put("list", list);
    }

    /**
     * A song as the app's music JSON parser reads it.
     */
    static JSONObject music(JSONObject song) throws Exception {
        return new JSONObject().put("id", song.optLong("id")).put("name", song.optString("name"))
                .put("artist", song.optString("artist")).put("artistId", song.optLong("artistId"))
                .put("album", song.optString("album")).put("albumId", song.optLong("albumId"))
                .put("duration", song.optInt("duration")).put("pay", song.optInt("pay"))
                .put("copyright", 1).put("pic", "").put("minfo", "");
    }

    static List<JSONObject> songsOfArtist(Catalogue c, JSONObject artist) {
        List<JSONObject> songs = new ArrayList<>();
        for (JSONObject song : c.all("songs")) {
            if (artist != null && song.optString("artistId").equals(artist.optString("id"))) {
                songs.add(song);
            }
        }
        return songs;
    }

    static List<JSONObject> albumsOf(Catalogue c, JSONObject artist) {
        List<JSONObject> albums = new ArrayList<>();
        for (JSONObject album : c.all("albums")) {
            if (album.optString("artistId").equals(artist.optString("id"))) {
                albums.add(album);
            }
        }
        return albums;
    }

    /**
     * A CGI answer: {"code":200,"data":data}, encrypted with the CGI key.
     */
    public static ServiceStandIn.Reply cgi(ServiceStandIn s, Object data) throws Exception {
        String json = new JSONObject().put("code", 200).put("msg", "ok").put("data", data).toString();
        return ServiceStandIn.Reply.text(encryptCgi(json, s.cgiKey()));
    }

    /**
     * AES (ECB, PKCS5 padding) with the hex key, then Base64 and URL encoding.
     */
    public static String encryptCgi(String json, String hexKey) throws Exception {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        String base64 = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        return URLEncoder.encode(base64, "UTF-8");
    }
}
