package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Library list endpoints of the stand-in server (part of the service stand-in), for the home and
 * music library tabs: the recommended song lists (one group, "createTime" 1, titled by "cover2"),
 * the daily recommend lists, the song sheet categories, the billboard groups,
 * the artist categories and the artists of a category under an index letter; for the selected tab
 * the VIP song lists, the 5.1 albums and the Hi-Res zone; the radio tab's stations; all computed
 * from the catalogue.
 *
 * <p>The artist category answer is DESede (ECB, PKCS5 padding) with the key written in the app's
 * EncryptedJsonParser, Base64 encoded; the others are CGI answers.
 */
public final class LibraryEndpoints {
    /** The key written in the app's EncryptedJsonParser, repeated to 24 bytes as its Des3Util does. */
    private static final byte[] DES3_KEY = "DES3_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    private LibraryEndpoints() {
    }

    public static void register(ServiceStandIn s) {
        final Catalogue c = s.catalogue();
        s.add("/openapi/v1/car/playlistInfo/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject l : c.all("songLists")) {
                // A list's picture is its first song's cover.
                String pic = PlaybackEndpoints.firstCover(c.songsOf(l));
                list.put(new JSONObject().put("id", l.optString("id")).put("title", l.optString("name"))
                        .put("pic", pic).put("info", l.optString("tag")).put("musicnum", c.songsOf(l).size())
                        .put("playNum", 0).put("createTime", "1").put("cover2", "推荐歌单"));
            }
            return MusicEndpoints.cgi(s, new JSONObject().put("total", list.length()).put("list", list));
        });
        // Daily recommend: the discovery list is every song, the hot list the first billboard's.
        s.add("/api/bd/recommend/gxh_mc", r -> MusicEndpoints.cgi(s, MusicEndpoints.page(r, c.all("songs"), song -> MusicEndpoints.music(c, song))));
        s.add("/api/bd/recommend/gxh_hot", r -> MusicEndpoints.cgi(s, MusicEndpoints.page(r,
                c.songsOf(c.all("billboards").isEmpty() ? null : c.all("billboards").get(0)), song -> MusicEndpoints.music(c, song))));
        s.add("/api/bd/playlist/classify_tag", r -> {
            JSONArray tags = new JSONArray();
            for (JSONObject category : c.all("categories")) {
                // A category's picture is its first list's first song's cover.
                String pic = PlaybackEndpoints.firstCover(c.songsOf(c.byId("songLists", category.optJSONArray("songLists").optString(0))));
                tags.put(new JSONObject().put("tagId", category.optString("id")).put("name", category.optString("name"))
                        .put("pic", pic));
            }
            return MusicEndpoints.cgi(s, new JSONArray().put(new JSONObject().put("name", "热门分类").put("list", tags)));
        });
        s.add("/api/bd/bang/allBangList", r -> {
            JSONArray child = new JSONArray();
            for (JSONObject board : c.all("billboards")) {
                child.put(new JSONObject().put("id", board.optString("id")).put("name", board.optString("name"))
                        .put("pic", "").put("pub", ""));
            }
            return MusicEndpoints.cgi(s, new JSONArray().put(new JSONObject().put("name", "排行榜").put("child", child)));
        });
        s.add("/openapi/v1/car/singerType/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject category : c.all("artistCategories")) {
                list.put(new JSONObject().put("id", category.optInt("id")).put("typeName", category.optString("name"))
                        .put("typePic", "").put("typeId", category.optInt("id")));
            }
            return des3(new JSONObject().put("code", 200)
                    .put("data", new JSONObject().put("total", list.length()).put("list", list)).toString());
        });
        // Artists of a category ("category" is the type code, 0 for all) whose name starts with
        // the index letter ("prefix"; the hot entry "热" and an empty prefix take every name).
        s.add("/api/bd/artist/artist_classify", r -> {
            int category = r.intParam("category", 0);
            String prefix = r.param("prefix", "");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject artist : c.all("artists")) {
                boolean inCategory = category == 0 || artist.optInt("category") == category;
                boolean underLetter = prefix.isEmpty() || "热".equals(prefix)
                        || artist.optString("name").toUpperCase().startsWith(prefix.toUpperCase());
                if (inCategory && underLetter) {
                    found.add(artist);
                }
            }
            return MusicEndpoints.cgi(s, MusicEndpoints.page(r, found, a -> new JSONObject()
                    .put("id", a.optString("id")).put("name", a.optString("name")).put("pic", "")
                    .put("albumNum", String.valueOf(MusicEndpoints.albumsOf(c, a).size()))
                    .put("musicNum", String.valueOf(MusicEndpoints.songsOfArtist(c, a).size()))));
        });
    }

    /**
     * The selected tab's lists: the VIP song lists (every song list of the catalogue, paged) and
     * the Hi-Res zones (the catalogue's "hiResZones", their albums as modules; type "13" is an
     * album, as the zone page reads it).
     */
    public static void registerSelected(ServiceStandIn s) {
        final Catalogue c = s.catalogue();
        s.add("/api/bd/recommend/vip_zone", r -> MusicEndpoints.cgi(s, MusicEndpoints.page(r, c.all("songLists"),
                l -> new JSONObject().put("id", l.optLong("id")).put("title", l.optString("name")).put("pic", "")
                        .put("musicnum", c.songsOf(l).size()).put("tag", l.optString("tag")).put("type", "songlist"))));
        // 5.1 albums: the catalogue's albums; an album's songs by "albumId".
        s.add("/api/bd/album/501", r -> MusicEndpoints.cgi(s, MusicEndpoints.page(r, c.all("albums"),
                a -> new JSONObject().put("id", a.optString("id")).put("name", a.optString("name"))
                        .put("artist", a.optString("artist")).put("pic", "").put("genre", "")
                        .put("musicNum", c.songsOf(a).size()).put("tag", a.optString("tag")))));
        s.add("/api/bd/album/501/music", r -> MusicEndpoints.cgi(s, MusicEndpoints.page(r,
                c.songsOf(c.byId("albums", r.param("albumId", ""))), song -> MusicEndpoints.music(c, song))));
        // The catalogue's Hi-Res zones (title, type), each with its albums as modules.
        s.add("/openapi/v1/car/lazy/hires/zone", r -> {
            JSONArray zones = new JSONArray();
            for (JSONObject zone : c.all("hiResZones")) {
                JSONArray modules = new JSONArray();
                JSONArray ids = zone.optJSONArray("albums");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject album = c.byId("albums", ids.optString(i));
                    modules.put(new JSONObject().put("id", album.optLong("id")).put("name", album.optString("name"))
                            .put("pic", "").put("type", "13").put("artistName", album.optString("artist"))
                            .put("album", album.optString("name")));
                }
                zones.put(new JSONObject().put("title", zone.optString("title")).put("type", zone.optString("type"))
                        .put("list", modules));
            }
            return MusicEndpoints.cgi(s, zones);
        });
    }

    /**
     * The radio tab's stations (zone 71): plain JSON, the stations as a JSON text under
     * data.object; a station's radio_id is the id the radio feed is asked by.
     */
    public static void registerRadio(ServiceStandIn s) {
        final Catalogue c = s.catalogue();
        s.add("/api/internal/bd/zone", r -> {
            if (r.intParam("id", 0) != 71) {
                return null;
            }
            JSONArray radios = new JSONArray();
            for (JSONObject radio : c.all("radios")) {
                radios.put(new JSONObject().put("id", radio.optString("id")).put("radio_id", radio.optString("id"))
                        .put("name", radio.optString("name")).put("desc", "").put("img", ""));
            }
            String object = new JSONObject().put("radio", radios).toString();
            return ServiceStandIn.Reply.json(new JSONObject().put("code", 200)
                    .put("data", new JSONObject().put("object", object)).toString());
        });
        // The hot audiobooks of the radio tab: the catalogue's books, most listened first, under
        // "user", each as a JSON text under "info" (id, name, artist, pic).
        s.add("/openapi/v1/tingshu/change/dataList", r -> {
            List<JSONObject> books = new ArrayList<>(c.all("books"));
            books.sort((a, b) -> Long.compare(b.optLong("listen"), a.optLong("listen")));
            JSONArray user = new JSONArray();
            for (JSONObject book : Catalogue.page(books, r.intParam("pn", 0), r.intParam("rn", 0))) {
                user.put(new JSONObject().put("info", new JSONObject().put("id", book.optLong("id"))
                        .put("name", book.optString("name")).put("artist", book.optString("artist"))
                        .put("pic", "").toString()));
            }
            return ServiceStandIn.Reply.json(new JSONObject().put("user", user).toString());
        });
    }

    private static ServiceStandIn.Reply des3(String json) throws Exception {
        byte[] key = new byte[24];
        for (int i = 0; i < key.length; i++) {
            key[i] = DES3_KEY[i % DES3_KEY.length];
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return ServiceStandIn.Reply.text(Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))));
    }
}
