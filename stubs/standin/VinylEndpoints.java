package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Vinyl endpoints of the stand-in server (part of the service stand-in): the vinyl album list
 * (the catalogue's albums marked "vinyl"), the signed-in user's vinyl collection (list, add,
 * remove), kept per server instance, and a vinyl album's details with its songs.
 *
 * <p>List and collection answers are DES (ECB, PKCS5 padding) encrypted and Base64 encoded with
 * the key the app's BaseVinylParser decrypts with: the framing the vinyl parsers undo. The album
 * details are sent plain: the app reads them through KwDecode, whose host stand-in hands the text
 * back as it is.
 */
public final class VinylEndpoints {
    /** The key written in the app's vinyl parser; DES takes its first 8 bytes. */
    private static final byte[] KEY = "DES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    private VinylEndpoints() {
    }

    public static void register(ServiceStandIn s) {
        final Catalogue c = s.catalogue();
        final Set<Long> collected = new LinkedHashSet<>();
        s.add("/openapi/v1/car/vinyl/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject album : vinylAlbums(c)) {
                list.put(album(c, album).put("createTime", "").put("updateTime", ""));
            }
            return des(new JSONObject().put("code", 200).put("data", new JSONObject().put("list", list)).toString());
        });
        s.add("/openapi/v1/car/vinyl/collection", r -> {
            String op = r.param("op", "");
            if ("list".equals(op)) {
                JSONArray list = new JSONArray();
                for (JSONObject album : vinylAlbums(c)) {
                    if (collected.contains(album.optLong("id"))) {
                        list.put(album(c, album));
                    }
                }
                return des(list.toString());
            }
            // add / del: every id must be a vinyl album, else nothing changes and the code is 404.
            List<Long> ids = new ArrayList<>();
            for (String id : r.param("ids", "").split(",")) {
                JSONObject album = c.byId("albums", id.trim());
                if (album == null || !album.optBoolean("vinyl")) {
                    return des(new JSONObject().put("code", 404).toString());
                }
                ids.add(album.optLong("id"));
            }
            if ("add".equals(op)) {
                collected.addAll(ids);
            } else if ("del".equals(op)) {
                collected.removeAll(ids);
            } else {
                return des(new JSONObject().put("code", 400).toString());
            }
            return des(new JSONObject().put("code", 200).toString());
        });
        s.add("/front/album/albuminfo", r -> ServiceStandIn.Reply.json(albumInfo(c, r.param("id", "")).toString()));
    }

    /**
     * A vinyl album's details as AlbumDetailParser reads them: the album's fields and its songs,
     * each with one flac format (mid is the song's id, duration in seconds, filesize the size of
     * the file the stand-in serves). An album that isn't vinyl answers status 404.
     */
    private static JSONObject albumInfo(Catalogue c, String id) throws Exception {
        JSONObject album = c.byId("albums", id);
        if (album == null || !album.optBoolean("vinyl")) {
            return new JSONObject().put("status", 404);
        }
        JSONArray songs = new JSONArray();
        for (JSONObject song : c.songsOf(album)) {
            long mid = song.optLong("id");
            JSONObject flac = new JSONObject().put("format", "flac").put("mid", String.valueOf(mid))
                    .put("duration", String.valueOf(song.optInt("duration")))
                    .put("filesize", String.valueOf(BookEndpoints.audio(mid).length));
            songs.put(new JSONObject().put("name", song.optString("name")).put("artist", song.optString("artist"))
                    .put("list", new JSONArray().put(flac)));
        }
        JSONObject data = new JSONObject().put("aid", album.optLong("id")).put("name", album.optString("name"))
                .put("artist", album.optString("artist")).put("pic", "").put("list", songs);
        return new JSONObject().put("status", 0).put("data", data);
    }

    private static List<JSONObject> vinylAlbums(Catalogue c) {
        List<JSONObject> albums = new ArrayList<>();
        for (JSONObject album : c.all("albums")) {
            if (album.optBoolean("vinyl")) {
                albums.add(album);
            }
        }
        return albums;
    }

    /** A vinyl album as the list parsers read it; its picture is its first song's cover. */
    private static JSONObject album(Catalogue c, JSONObject album) throws Exception {
        String pic = PlaybackEndpoints.firstCover(c.songsOf(album));
        return new JSONObject().put("albumId", album.optLong("id")).put("albumName", album.optString("name"))
                .put("artist", album.optString("artist")).put("pic", pic)
                .put("ifPay", album.optInt("vinylPay", 1));
    }

    private static ServiceStandIn.Reply des(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf(KEY, 8), "DES"));
        byte[] sealed = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        return ServiceStandIn.Reply.text(Base64.getEncoder().encodeToString(sealed));
    }
}
