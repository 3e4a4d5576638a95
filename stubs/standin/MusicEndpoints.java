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
            return cgi(s, page(r, found, song -> music(c, song)));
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
                cgi(s, page(r, c.songsOf(c.byId("albums", r.param("id", ""))), song -> music(c, song))));
        // Song list songs are asked for by item offset (pn) rather than page.
        s.add("/api/bd/playlist/getMusicByPid", r -> {
            List<JSONObject> songs = c.songsOf(c.byId("songLists", r.param("pid", "")));
            int offset = Math.min(songs.size(), Math.max(0, r.intParam("pn", 0)));
            int count = r.intParam("rn", 0) > 0 ? r.intParam("rn", 0) : songs.size();
            JSONArray list = new JSONArray();
            for (JSONObject song : songs.subList(offset, Math.min(songs.size(), offset + count))) {
                list.put(music(c, song));
            }
            return cgi(s, new JSONObject().put("total", songs.size()).put("list", list));
        });
        s.add("/api/bd/artist/artist_music", r ->
                cgi(s, page(r, songsOfArtist(c, c.byId("artists", r.param("id", ""))), song -> music(c, song))));
        s.add("/api/bd/bang/bang_info", r -> {
            JSONObject board = c.byId("billboards", r.param("id", ""));
            JSONObject data = page(r, c.songsOf(board), song -> music(c, song));
            data.put("musiclist", data.remove("list"));
            data.put("name", board == null ? "" : board.optString("name"));
            return cgi(s, data);
        });
        s.add("/newradio.nr", r -> radioFeed(c, r));
        // Songs by id: "ids" (several) gives the CGI song list with qualities and MV flags, "rid"
        // (one song's audio sources) the plain "abslist" answer.
        s.add("/api/bd/music/query_music_all", r -> {
            if (r.param("rid", "").isEmpty()) {
                JSONArray list = new JSONArray();
                for (String id : r.param("ids", "").split(",")) {
                    JSONObject song = c.byId("songs", id.trim());
                    if (song != null) {
                        list.put(music(c, song).put("n_minfo", minfo(song)));
                    }
                }
                return cgi(s, new JSONObject().put("list", list));
            }
            return absList(c, r.param("rid", "").split(","));
        });
        // Song details by rid ("RID": MUSIC_ ids, comma separated), as an "abslist".
        s.add("/api/bd/music/info", r -> absList(c, r.param("RID", "").replace("MUSIC_", "").split(",")));
        // Library lists: the sub_list answer (songs of a song list or billboard) comes zlib-framed,
        // the tag lists as plain XML.
        s.add("/mobi.s", r -> {
            String type = r.param("type", "");
            if (!"sub_list".equals(type)) {
                return null;
            }
            JSONObject owner = c.byId("songLists", r.param("id", ""));
            if (owner == null) {
                owner = c.byId("billboards", r.param("id", ""));
            }
            List<JSONObject> songs = c.songsOf(owner);
            StringBuilder xml = new StringBuilder("<section type=\"music\" label=\"")
                    .append(xmlText(owner == null ? "" : owner.optString("name")))
                    .append("\" total=\"").append(songs.size()).append("\">");
            int count = Math.max(1, r.intParam("count", 30));
            for (JSONObject song : Catalogue.page(songs, r.intParam("start", 0) / count, count)) {
                xml.append(musicXml(song));
            }
            return ServiceStandIn.Reply.bytes("application/octet-stream", framed(rootXml(xml.append("</section>"))));
        });
        // The device's user id (UidFetcher): the id the app already holds, else one made from its
        // device id, so the same device always gets the same id.
        s.add("/basedata.s", r -> {
            if (!"get_uid".equals(r.param("type", ""))) {
                return null;
            }
            String uid = r.param("uid", "");
            if (uid.isEmpty() || "0".equals(uid)) {
                uid = String.valueOf((r.param("devid", "").hashCode() & 0x7fffffffL) + 1);
            }
            return ServiceStandIn.Reply.text("ID=" + uid);
        });
        s.add("/mobicase/taglist.jsp", r -> {
            List<JSONObject> lists;
            if ("hot".equals(r.param("type", ""))) {
                lists = c.all("songLists");
            } else {
                lists = new ArrayList<>();
                JSONObject category = c.byId("categories", r.param("id", ""));
                JSONArray ids = category == null ? null : category.optJSONArray("songLists");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject list = c.byId("songLists", ids.optString(i));
                    if (list != null) {
                        lists.add(list);
                    }
                }
            }
            StringBuilder xml = new StringBuilder("<section type=\"list\" label=\"\" total=\"")
                    .append(lists.size()).append("\">");
            int count = Math.max(1, r.intParam("count", 30));
            for (JSONObject list : Catalogue.page(lists, r.intParam("start", 0) / count, count)) {
                xml.append("<songlist id=\"").append(list.optString("id")).append("\" name=\"")
                        .append(xmlText(list.optString("name"))).append("\" creator=\"")
                        .append(xmlText(list.optString("creator"))).append("\" info=\"")
                        .append(xmlText(list.optString("tag"))).append("\" img=\"\"/>");
            }
            return ServiceStandIn.Reply.text(rootXml(xml.append("</section>")));
        });
        // FM channels (encrypted like the CGI answers; the collect answers are plain JSON).
        s.add("/api/bd/book/news/category", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject cat : c.all("fmCategories")) {
                list.put(new JSONObject().put("categoryId", cat.optLong("id")).put("name", cat.optString("name")));
            }
            return cgi(s, new JSONObject().put("list", list));
        });
        s.add("/api/bd/book/news/location", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject loc : c.all("fmLocations")) {
                list.put(new JSONObject().put("locationId", loc.optInt("id")).put("name", loc.optString("name")));
            }
            return cgi(s, new JSONObject().put("list", list));
        });
        s.add("/api/bd/book/news/categoryNews", r -> cgi(s, fmChannels(c, "category", r.param("categoryId", ""))));
        s.add("/api/bd/book/news/locationNews", r -> cgi(s, fmChannels(c, "location", r.param("locationId", ""))));
        s.add("/api/fmradio/collect", r -> {
            String channel = r.param("channelId", "");
            boolean known = c.byId("fmChannels", channel) != null;
            if (known && "1".equals(r.param("op", ""))) {
                COLLECTED_FM.add(channel);
            } else if (known && "4".equals(r.param("op", ""))) {
                COLLECTED_FM.remove(channel);
            }
            return ServiceStandIn.Reply.json(new JSONObject().put("code", known ? 200 : 404)
                    .put("msg", known ? "ok" : "no such channel").toString());
        });
        s.add("/api/fmradio/collect_status", r -> ServiceStandIn.Reply.json(new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("isCollect", COLLECTED_FM.contains(r.param("channelId", "")) ? 1 : 0))
                .toString()));
        // Videos: search by keyword, the MVs of a song, and an MV's play address.
        s.add("/api/bd/video/search", r -> {
            List<JSONObject> mvs = new ArrayList<>();
            for (JSONObject song : c.search("songs", r.param("key", ""))) {
                if (hasMv(song)) {
                    mvs.add(song);
                }
            }
            return cgi(s, page(r, mvs, MusicEndpoints::video));
        });
        s.add("/api/bd/video/mvListByMid", r -> {
            JSONObject song = c.byId("songs", r.param("mid", ""));
            if (song == null) {
                song = c.byId("songs", r.param("mvId", ""));
            }
            List<JSONObject> songs = new ArrayList<>();
            if (hasMv(song)) {
                songs.add(song);
            }
            return cgi(s, page(r, songs, MusicEndpoints::video));
        });
        // An MV's formats (info) and its address (mvUrl): only for a catalogue song that has an MV.
        s.add("/api/bd/video/info", r -> hasMv(c.byId("songs", r.param("mvId", "")))
                ? cgi(s, new JSONObject().put("formats", c.byId("songs", r.param("mvId", "")).optString("mv")))
                : cgiCode(s, 404, "no such mv"));
        s.add("/api/bd/video/mvUrl", r -> mvAddress(s, c, r.param("id", "")));
        // Details of one artist, song list or album, by id.
        s.add("/api/bd/artist/artist_info", r -> {
            JSONObject artist = c.byId("artists", r.param("id", ""));
            return artist == null ? cgi(s, null) : cgi(s, new JSONObject().put("id", artist.optLong("id"))
                    .put("name", artist.optString("name")).put("musicNum", songsOf(c, "artistId", artist.optLong("id")))
                    .put("albumNum", countOf(c.all("albums"), "artistId", artist.optLong("id"))));
        });
        s.add("/api/bd/playlist/get_playlist_by_pid", r -> {
            JSONObject list = c.byId("songLists", r.param("pid", ""));
            return list == null ? cgi(s, null) : cgi(s, new JSONObject().put("id", list.optLong("id"))
                    .put("title", list.optString("name")).put("tag", list.optString("tag"))
                    .put("info", list.optString("creator")).put("musicnum", list.optJSONArray("songs").length()));
        });
        s.add("/api/bd/album/album_info", r -> {
            JSONObject album = c.byId("albums", r.param("id", ""));
            JSONObject artist = album == null ? null : c.byId("artists", album.optString("artistId"));
            return album == null ? cgi(s, null) : cgi(s, new JSONObject()
                    .put("album", new JSONObject().put("id", album.optLong("id")).put("name", album.optString("name"))
                            .put("artistId", album.optLong("artistId")))
                    .put("artist", new JSONObject().put("name", artist == null ? "" : artist.optString("name"))));
        });
        // The song lists of a category (tag), a page at a time.
        s.add("/api/bd/playlist/get_playlist_by_tagId", r -> {
            JSONObject tag = c.byId("categories", r.param("tagId", ""));
            JSONArray ids = tag == null ? new JSONArray() : tag.optJSONArray("songLists");
            List<JSONObject> lists = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                lists.add(c.byId("songLists", ids.optString(i)));
            }
            return cgi(s, page(r, lists, l -> new JSONObject().put("id", l.optString("id")).put("title", l.optString("name"))
                    .put("pic", "").put("info", l.optString("tag")).put("musicnum", c.songsOf(l).size()).put("playNum", 0)));
        });
        // The digital albums the library recommends: the catalogue's albums.
        s.add("/openapi/v1/car/lazy/digest/album", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject album : c.all("albums")) {
                list.put(new JSONObject().put("id", album.optLong("id")).put("name", album.optString("name"))
                        .put("artist", album.optString("artist")).put("artistId", album.optLong("artistId")).put("pic", ""));
            }
            return cgi(s, new JSONObject().put("list", list));
        });
        // The voice tips of the pay scenes (the catalogue's "voiceTips"), each with its sound.
        s.add("/openapi/v1/car/lazy/pay/switch/voiceTip", r -> {
            JSONArray tips = new JSONArray();
            for (JSONObject tip : c.all("voiceTips")) {
                tips.put(new JSONObject(tip.toString()).put("url", audioUrl(tip.optString("id"))));
            }
            return cgi(s, tips);
        });
        // The pay bars shown over the results of a search word ("title"): the catalogue's
        // "payBars" entries whose position is that word.
        s.add("/openapi/v1/car/lazy/pay/switch/payBar", r -> {
            JSONArray bars = new JSONArray();
            for (JSONObject bar : c.all("payBars")) {
                if (bar.optString("position").equalsIgnoreCase(r.param("title", ""))) {
                    bars.put(bar);
                }
            }
            return cgi(s, bars);
        });
        // Billboards by id ("ids", comma separated), in the order asked.
        s.add("/api/bd/bang/bang_list", r -> {
            JSONArray boards = new JSONArray();
            for (String id : r.param("ids", "").split(",")) {
                JSONObject board = c.byId("billboards", id);
                if (board != null) {
                    boards.put(new JSONObject().put("id", board.optString("id")).put("name", board.optString("name"))
                            .put("pic", "").put("count", c.songsOf(board).size()));
                }
            }
            return cgi(s, boards);
        });
        // Straight search hits: the artists whose names hold the key.
        s.add("/api/bd/recommend/searchDirect", r -> {
            JSONArray hits = new JSONArray();
            for (JSONObject artist : c.search("artists", r.param("key", ""))) {
                hits.put(new JSONObject().put("type", "artist").put("id", artist.optLong("id")).put("name", artist.optString("name"))
                        .put("musicNum", songsOf(c, "artistId", artist.optLong("id"))));
            }
            return cgi(s, hits);
        });
        // Following ("ADD") or unfollowing ("DEL") an artist for the signed-in user (kept as
        // "4:id", the artist collect type): 200 for a known artist, 404 otherwise.
        s.add("/api/bd/artist/subscribeArtist", r -> {
            java.util.Set<String> mine = collected(r);
            boolean known = c.byId("artists", r.param("id", "")) != null;
            if (mine == null || !known) {
                return cgiCode(s, mine == null ? 401 : 404, mine == null ? "not signed in" : "no such artist");
            }
            if ("DEL".equals(r.param("op", ""))) {
                mine.remove("4:" + r.param("id", ""));
            } else {
                mine.add("4:" + r.param("id", ""));
            }
            return cgiCode(s, 200, r.param("op", ""));
        });
        // A user's followed artists (type 4) and collected albums (type 7), plain JSON.
        s.add("/api/bd/music/likelist", r -> likeList(c, r, r.intParam("type", 0)));
        // A signed-in user's collected song lists: the collect state of one (type 2, id), and
        // collecting ("add") or un-collecting ("delete") one.
        s.add("/api/bd/user/collectStatus", r -> {
            java.util.Set<String> mine = collected(r);
            if (mine == null) {
                return cgiCode(s, 401, "not signed in");
            }
            boolean in = mine.contains(r.param("type", "") + ":" + r.param("id", ""));
            return cgi(s, new JSONObject().put("data", new JSONObject().put("info", new JSONObject()
                    .put("code", in ? "1" : "0").put("msg", in ? "已收藏" : "未收藏"))));
        });
        s.add("/api/bd/playlist/like_playlist", r -> {
            java.util.Set<String> mine = collected(r);
            String op = r.param("op", "");
            // The album page collects an album by this request too: its id says which it is.
            String type = c.byId("songLists", r.param("pid", "")) != null ? "2:"
                    : c.byId("albums", r.param("pid", "")) != null ? "7:" : null;
            String key = type + r.param("pid", "");
            if (mine == null || type == null) {
                return cgiCode(s, mine == null ? 401 : 404, mine == null ? "not signed in" : "no such song list");
            }
            if ("add".equals(op)) {
                mine.add(key);
            } else if ("delete".equals(op)) {
                mine.remove(key);
            } else {
                return cgiCode(s, 400, "no such op");
            }
            return cgiCode(s, 200, op);
        });
        // A digital album's pay rules: the album's price, policy 1 (sold) when it has one, else 0
        // (free), and raw policy ("payPolicy", "album" unless the catalogue says otherwise); no
        // albums for an unknown id.
        s.add("/openapi/v1/car/lazy/digest/album/detail", r -> {
            JSONObject album = c.byId("albums", r.param("albumId", ""));
            JSONArray albums = new JSONArray();
            if (album != null) {
                albums.put(new JSONObject().put("id", album.optLong("id")).put("rules", new JSONArray().put(
                        new JSONObject().put("price", album.optInt("price")).put("policy", album.optInt("price") > 0 ? 1 : 0)
                                .put("raw_policy", album.optString("payPolicy", "album")))));
            }
            return ServiceStandIn.Reply.json(new JSONObject().put("albums", albums).toString());
        });
        // Hot ("sort" hot: the catalogue's order) or new ("new": newest id first) song lists, a
        // page (pn, from 0) of rn.
        s.add("/api/bd/playlist/recommend", r -> {
            List<JSONObject> lists = new ArrayList<>(c.all("songLists"));
            if ("new".equals(r.param("sort", ""))) {
                lists.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
            }
            return cgi(s, page(r, lists, l -> new JSONObject().put("id", l.optString("id")).put("title", l.optString("name"))
                    .put("pic", "").put("info", l.optString("tag")).put("musicnum", c.songsOf(l).size()).put("playNum", 0)));
        });
        // The personal recommendation card's titles, one per time of day (type).
        s.add("/openapi/v1/car/lazy/gxhcardconfig", r -> cgi(s, new JSONArray(c.all("recommendTitles"))));
        // The relax scenes; a scene's sound and video are its tone from /audio (as MVs are), its
        // pictures a plain image in the scene's colour.
        for (JSONObject scene : c.all("soundScenes")) {
            int rgb = Integer.parseInt(scene.optString("color", "#3A6EA5").substring(1), 16);
            s.add("/scene/" + scene.optString("id") + ".png", r -> ServiceStandIn.Reply.bytes("image/png", AccountEndpoints.placeholderPng(rgb)));
        }
        s.add("/openapi/v1/car/soundScene/sceneList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject scene : c.all("soundScenes")) {
                String id = scene.optString("id");
                String pic = PlaybackEndpoints.MEDIA_HOST + "/scene/" + id + ".png";
                list.put(new JSONObject().put("sceneId", scene.optInt("id")).put("name", scene.optString("name"))
                        .put("desc", scene.optString("desc")).put("color", scene.optString("color"))
                        .put("pic", pic).put("bgPic", pic)
                        .put("url", audioUrl(id)).put("videoUrl", audioUrl(id)).put("videoUrlLand", audioUrl(id)));
            }
            return cgi(s, new JSONObject().put("total", list.length()).put("list", list));
        });
        // Short audio of a song: a tone whose pitch follows the id, as long as the song's duration.
        s.add("/audio", r -> {
            JSONObject song = c.byId("songs", r.param("id", ""));
            song = song != null ? song : c.byId("soundScenes", r.param("id", ""));
            int seconds = song == null ? 1 : Math.max(1, song.optInt("duration", 1));
            return ServiceStandIn.Reply.bytes("audio/wav", wav(seconds, 220 + (int) (r.longParam("id", 0) % 20) * 20));
        });
        s.add("/api/bd/music/get_lyric", r -> {
            if ("lrc".equals(r.param("fmt", ""))) {
                return PlaybackEndpoints.lrc(c, r);
            }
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

    /** The plain "abslist" answer of the songs with these ids (unknown ids left out). */
    static ServiceStandIn.Reply absList(Catalogue c, String[] ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONObject song = c.byId("songs", id.trim());
            if (song != null) {
                list.put(new JSONObject().put("MUSICRID", "MUSIC_" + song.optString("id"))
                        .put("SONGNAME", song.optString("name")).put("ARTIST", song.optString("artist"))
                        .put("ARTISTID", song.optString("artistId")).put("ALBUM", song.optString("album"))
                        .put("ALBUMID", song.optString("albumId")).put("DURATION", song.optInt("duration"))
                        .put("PAY", pay(c, song)).put("n_minfo", minfo(song)).put("minfo", minfo(song)));
            }
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("abslist", list).toString());
    }

    /** Each signed-in user's collected items, as "type:id". */
    private static final java.util.Map<Integer, java.util.Set<String>> COLLECTED =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Marks a song list collected by a user, as collecting it from another device does. */
    public static void collectSongList(int uid, long listId) {
        COLLECTED.computeIfAbsent(uid, u -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add("2:" + listId);
    }

    /** The collected items of the request's signed-in user (uid, sid), or null when signed out. */
    static java.util.Set<String> collected(ServiceStandIn.Request r) {
        int uid = AccountEndpoints.sessionUid(r.param("uid", ""), r.param("sid", ""));
        return uid <= 0 ? null : COLLECTED.computeIfAbsent(uid, u -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    /**
     * The items of one collect type (2 song lists, 4 artists, 7 albums) the user (uid) has
     * collected, rn from start, in catalogue order: {"result":"ok","total":n,"data":[...]}
     * with the keys UserFavoriteParser reads for that type.
     */
    static ServiceStandIn.Reply likeList(Catalogue c, ServiceStandIn.Request r, int type) throws Exception {
        java.util.Set<String> mine = COLLECTED.getOrDefault(r.intParam("uid", 0), java.util.Collections.emptySet());
        String kind = type == 2 ? "songLists" : type == 4 ? "artists" : type == 7 ? "albums" : null;
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : kind == null ? items : c.all(kind)) {
            if (mine.contains(type + ":" + item.optLong("id"))) {
                items.add(item);
            }
        }
        int start = Math.max(0, r.intParam("start", 0));
        JSONArray data = new JSONArray();
        for (JSONObject item : items.subList(Math.min(start, items.size()), Math.min(items.size(), start + r.intParam("rn", 30)))) {
            if (type == 2) {
                data.put(new JSONObject().put("id", item.optLong("id")).put("name", item.optString("name"))
                        .put("desc", item.optString("tag")).put("pic", "").put("play_total", "0")
                        .put("total", item.optJSONArray("songs").length()));
            } else if (type == 4) {
                data.put(new JSONObject().put("id", item.optLong("id")).put("name", item.optString("name"))
                        .put("img", "").put("digest", "").put("albumcnt", albumsOf(c, item).size())
                        .put("musiccnt", songsOf(c, "artistId", item.optLong("id"))));
            } else {
                data.put(new JSONObject().put("id", item.optLong("id")).put("name", item.optString("name"))
                        .put("pic", "").put("artist", item.optString("artist")).put("artistid", item.optLong("artistId"))
                        .put("mcnum", item.optJSONArray("songs").length()).put("pulish", ""));
            }
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("result", kind == null ? "fail" : "ok")
                .put("total", items.size()).put("data", data).toString());
    }

    /** FM channels collected so far (the collect and collect_status answers read it). */
    static final java.util.Set<String> COLLECTED_FM = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    static JSONObject fmChannels(Catalogue c, String field, String id) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject ch : c.all("fmChannels")) {
            if (ch.optString(field).equals(id)) {
                list.put(new JSONObject().put("channelId", ch.optString("id")).put("name", ch.optString("name"))
                        .put("categoryId", ch.optInt("category")).put("locationId", ch.optInt("location"))
                        .put("url", audioUrl(ch.optString("id"))).put("programName", ch.optString("name")));
            }
        }
        return new JSONObject().put("list", list);
    }

    static ServiceStandIn.Reply mvAddress(ServiceStandIn s, Catalogue c, String id) throws Exception {
        return !hasMv(c.byId("songs", id)) ? cgiCode(s, 404, "no such mv")
                : cgi(s, new JSONObject().put("url", audioUrl(id)));
    }

    /** Whether the catalogue gives the song an MV: its "mv" entry, the MV's formats ("MP4|MP4UL"). */
    static boolean hasMv(JSONObject song) {
        return song != null && !song.optString("mv").isEmpty();
    }

    static JSONObject video(JSONObject song) throws Exception {
        return new JSONObject().put("id", song.optLong("id")).put("title", song.optString("name"))
                .put("duration", song.optInt("duration")).put("mv", "1").put("url", "");
    }

    private static int songsOf(Catalogue c, String key, long id) {
        return countOf(c.all("songs"), key, id);
    }

    private static int countOf(List<JSONObject> items, String key, long id) {
        int n = 0;
        for (JSONObject item : items) {
            n += item.optLong(key, -1) == id ? 1 : 0;
        }
        return n;
    }

    static String audioUrl(String id) {
        return "http://audio.musichost.example/audio?id=" + id;
    }

    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String musicXml(JSONObject song) {
        return "<music id=\"" + song.optString("id") + "\" name=\"" + xmlText(song.optString("name"))
                + "\" artist=\"" + xmlText(song.optString("artist")) + "\" album=\"" + xmlText(song.optString("album"))
                + "\" albumid=\"" + song.optString("albumId") + "\" duration=\"" + song.optInt("duration") + "\"/>";
    }

    static String rootXml(CharSequence sections) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + sections + "</root>";
    }

    /**
     * The library list framing: a "sig=" line, then the compressed and the original length (4
     * bytes each, low byte first) and the zlib-compressed XML.
     */
    static byte[] framed(String xml) throws Exception {
        byte[] plain = xml.getBytes(StandardCharsets.UTF_8);
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(plain);
        deflater.finish();
        java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(("sig=" + Integer.toHexString(xml.hashCode()) + "\r\n").getBytes(StandardCharsets.UTF_8));
        writeIntLe(out, zipped.size());
        writeIntLe(out, plain.length);
        zipped.writeTo(out);
        return out.toByteArray();
    }

    private static void writeIntLe(java.io.ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    /**
     * A mono 8 kHz 16-bit WAV of a sine tone.
     */
    public static byte[] wav(int seconds, int frequency) {
        int rate = 8000;
        int samples = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return b.array();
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
     * The formats of the song's catalogue entry ("formats": quality keys as the app names them,
     * e.g. "320kmp3"), each as {bitrate, format, quality}: the quality letter the charge answer
     * files it under, by the app's bitrate tiers (L up to 96, H up to 128, S up to 999, F up to
     * 2000, else HR).
     */
    static List<String[]> formats(JSONObject song) {
        List<String[]> formats = new ArrayList<>();
        JSONArray keys = song.optJSONArray("formats");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            String key = keys.optString(i);
            int k = key.indexOf('k');
            int bitrate = Integer.parseInt(key.substring(0, k));
            String quality = bitrate <= 96 ? "L" : bitrate <= 128 ? "H" : bitrate <= 999 ? "S" : bitrate <= 2000 ? "F" : "HR";
            formats.add(new String[]{String.valueOf(bitrate), key.substring(k + 1), quality});
        }
        return formats;
    }

    /**
     * A song's qualities as the app reads them ("bitrate,format,size" entries, ';' between): the
     * formats of its catalogue entry, each the size of the file the stand-in serves.
     */
    static String minfo(JSONObject song) {
        String size = "size:" + BookEndpoints.audio(song.optLong("id")).length / 1024 + "kb";
        StringBuilder minfo = new StringBuilder();
        for (String[] f : formats(song)) {
            minfo.append(minfo.length() == 0 ? "" : ";").append("bitrate:").append(f[0]).append(",format:").append(f[1])
                    .append(',').append(size);
        }
        return minfo.toString();
    }

    /**
     * The pay flag a song has for the app: the catalogue's "pay" (a VIP song), else 1 for a song
     * of an album with a "price" (sold with its album), else 0 (free).
     */
    static int pay(Catalogue c, JSONObject song) {
        JSONObject album = c.byId("albums", song.optString("albumId"));
        return song.optInt("pay") != 0 ? song.optInt("pay") : album != null && album.optInt("price") > 0 ? 1 : 0;
    }

    /**
     * A song as the app's music JSON parser reads it, with its qualities.
     */
    static JSONObject music(Catalogue c, JSONObject song) throws Exception {
        return new JSONObject().put("id", song.optLong("id")).put("name", song.optString("name"))
                .put("artist", song.optString("artist")).put("artistId", song.optLong("artistId"))
                .put("album", song.optString("album")).put("albumId", song.optLong("albumId"))
                .put("duration", song.optInt("duration")).put("pay", pay(c, song))
                .put("copyright", 1).put("pic", "").put("minfo", minfo(song)).put("mvFlag", hasMv(song) ? "1" : "0");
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
     * A CGI answer with this code and message and no data, encrypted with the CGI key.
     */
    static ServiceStandIn.Reply cgiCode(ServiceStandIn s, int code, String msg) throws Exception {
        return ServiceStandIn.Reply.text(encryptCgi(new JSONObject().put("code", code).put("msg", msg).toString(), s.cgiKey()));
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
