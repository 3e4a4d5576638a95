/*
 * Each handler that register adds to the given server reads the catalogue on every request through
 * all, byId and search, and builds its JSON reply from the books, chapters, categories and
 * rankings it finds there. Lists are cut with Catalogue.page, which counts pages from 0: most
 * handlers subtract 1 from "pn", but the chapter page passes "pn" unchanged. The "/mobi.s" route
 * checks its cases in order: a "type" of xiangsi_album first, then whatever PlaybackEndpoints
 * claims, and only then a chapter address decoded from "q". One audio route per chapter is added
 * while register runs. The three subscribe routes share one map created in that call.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Audiobook service endpoints of the stand-in server (part of the service stand-in): categories,
 * category books, ranking tags and books, search, book detail, similar books, chapter pages,
 * chapter rights and pay policy, chapter addresses and files, and subscriptions, computed from the
 * catalogue's "books", "bookChapters", "bookCategories" and "bookRanks" and from the request.
 *
 * <p>Rights: the billing side is unpaid, so chapters with "vip" 1 are playable and downloadable
 * only by a VIP account (the request's signed-in user); the others are free. Subscriptions are
 * kept per loginUid while the server runs; a request without loginUid is refused as not logged in.
 */
public final class BookEndpoints {

    /** The key the app's url building uses for the "q" parameter of the music service. */
    private static final byte[] Q_KEY = "YOUR_XOR_KEY".getBytes(StandardCharsets.UTF_8);

    private BookEndpoints() {
    }

    public static void register(ServiceStandIn s) {
        final Catalogue c = s.catalogue();
        final Map<String, Set<Long>> subscriptions = Collections.synchronizedMap(new HashMap<String, Set<Long>>());

        s.add("/v2/api/product/classify/getClassify", r -> {
            JSONArray datas = new JSONArray();
            for (JSONObject cat : c.all("bookCategories")) {
                JSONArray subs = new JSONArray();
                JSONArray from = cat.optJSONArray("subs");
                for (int i = 0; from != null && i < from.length(); i++) {
                    subs.put(new JSONObject().put("id", from.getJSONObject(i).optInt("id"))
                            .put("categoryId", cat.optInt("id"))
                            .put("className", from.getJSONObject(i).optString("name")));
                }
                datas.put(new JSONObject().put("id", cat.optInt("id")).put("name", cat.optString("name"))
                        .put("subClassifyBeanList", subs));
            }
            return ok(new JSONObject().put("datas", datas));
        });
        s.add("/v2/api/search/filter/albums", r -> {
            List<JSONObject> books = new ArrayList<>();
            for (JSONObject b : c.all("books")) {
                if (b.optInt("categoryId") == r.intParam("categoryId", -1)
                        && b.optInt("classifyId") == r.intParam("classifyId", -1)) {
                    books.add(b);
                }
            }
            return ok(new JSONObject().put("data", books(c, Catalogue.page(books, r.intParam("pn", 1) - 1, r.intParam("rn", 30)))));
        });
        s.add("/v2/api/search/Search", r -> {
            List<JSONObject> found = c.search("books", r.param("wd", ""));
            return ok(new JSONObject().put("total", found.size())
                    .put("data", books(c, Catalogue.page(found, r.intParam("pn", 1) - 1, r.intParam("rn", 30)))));
        });
        s.add("/openapi/v1/album/bang/tagList", r -> {
            JSONArray tabs = new JSONArray();
            for (JSONObject rank : c.all("bookRanks")) {
                JSONArray tags = new JSONArray();
                JSONArray from = rank.optJSONArray("tags");
                for (int i = 0; from != null && i < from.length(); i++) {
                    tags.put(new JSONObject().put("id", from.getJSONObject(i).optInt("id"))
                            .put("name", from.getJSONObject(i).optString("name")));
                }
                tabs.put(new JSONObject().put("id", rank.optInt("id")).put("name", rank.optString("name"))
                        .put("childTagListInfos", tags));
            }
            return ok(tabs);
        });
        s.add("/openapi/v1/album/bang/dataList", r -> {
            List<JSONObject> books = rankBooks(c, r.intParam("tabId", -1), r.intParam("tagId", -1));
            JSONArray list = new JSONArray();
            // The ranking page counts its pages from 1.
            for (JSONObject b : Catalogue.page(books, r.intParam("pn", 1) - 1, r.intParam("rn", 30))) {
                list.put(new JSONObject().put("id", b.optLong("id")).put("name", b.optString("name"))
                        .put("pic", "").put("musicnum", chapters(c, b).size()).put("desc", b.optString("desc"))
                        .put("listencnt", b.optLong("listen")).put("subtitle", b.optString("artist"))
                        .put("data", new JSONObject().put("artist", b.optString("artistId")).toString()));
            }
            return ok(new JSONObject().put("total", books.size()).put("list", list));
        });
        s.add("/basedata.s", r -> {
            JSONObject b = c.byId("books", r.param("id", ""));
            if (b == null) {
                return ServiceStandIn.Reply.notFound("book " + r.param("id", ""));
            }
            JSONObject params = new JSONObject().put("categoryId", b.optInt("categoryId"));
            return ServiceStandIn.Reply.json(new JSONObject().put("name", b.optString("name"))
                    .put("desc", b.optString("desc"))
                    .put("zb_tag", new JSONObject().put("data", new JSONObject().put("params", params).toString()).toString())
                    .put("artists", new JSONArray().put(new JSONObject().put("artistID", b.optInt("artistId"))
                            .put("artistName", b.optString("artist")).put("artistPic", "")))
                    .put("rank_data", rankData(c, b.optInt("id")))
                    .toString());
        });
        s.add("/mobiweb.s", r -> {
            JSONObject b = c.byId("books", r.param("albumid", ""));
            List<JSONObject> all = chapters(c, b);
            JSONArray child = new JSONArray();
            for (JSONObject ch : Catalogue.page(all, r.intParam("pn", 0), r.intParam("rn", 30))) {
                child.put(chapter(b, ch));
            }
            return ServiceStandIn.Reply.json(new JSONObject().put("total", all.size()).put("child", child).toString());
        });
        // Shared path of the music service: similar books by type, chapter addresses by "q".
        s.add("/mobi.s", r -> {
            if ("xiangsi_album".equals(r.param("type", ""))) {
                return similar(c, r);
            }
            if (PlaybackEndpoints.handles(r)) {
                return PlaybackEndpoints.mobi(c, r);
            }
            Map<String, String> q = ServiceStandIn.parseQuery(decodeQ(r.param("q", "")));
            JSONObject ch = c.byId("bookChapters", q.get("rid") == null ? "" : q.get("rid"));
            if (ch == null) {
                return ServiceStandIn.Reply.notFound("chapter " + q.get("rid"));
            }
            return ServiceStandIn.Reply.text("format=mp3\r\nbitrate=128\r\nurl=http://cxcnd.musicsvc.example/tingshu/chapter/"
                    + ch.optLong("id") + ".mp3\r\n");
        });
        for (JSONObject ch : c.all("bookChapters")) {
            final long id = ch.optLong("id");
            s.add("/tingshu/chapter/" + id + ".mp3", r -> ServiceStandIn.Reply.bytes("audio/mpeg", audio(id)));
        }
        s.add("/a.p", r -> {
            Map<String, String> p = new HashMap<>(r.params);
            if (r.body != null && r.body.length > 0) {
                p.putAll(ServiceStandIn.parseQuery(new String(r.body, StandardCharsets.UTF_8)));
            }
            if ("policy".equals(p.get("op"))) {
                return policy(c, p.get("albumids"));
            }
            return rights(c, p);
        });
        s.add("/v2/api/subscribe/like", r -> {
            String uid = r.param("loginUid", "");
            if (uid.isEmpty()) {
                return ServiceStandIn.Reply.json("{\"result\":\"fail\",\"msg\":\"not logged in\"}");
            }
            Set<Long> books = subscriptionsOf(subscriptions, uid);
            long bookId = r.longParam("bookId", 0);
            if ("click_like".equals(r.param("action", ""))) {
                books.add(bookId);
            } else {
                books.remove(bookId);
            }
            return ServiceStandIn.Reply.json(new JSONObject().put("result", "ok")
                    .put("like_num", String.valueOf(books.size())).toString());
        });
        s.add("/v2/api/subscribe/isSubscribe", r -> {
            String uid = r.param("loginUid", "");
            if (uid.isEmpty()) {
                return ServiceStandIn.Reply.json("{\"code\":-1,\"msg\":\"not logged in\"}");
            }
            boolean yes = subscriptionsOf(subscriptions, uid).contains(r.longParam("bookId", 0));
            return ServiceStandIn.Reply.json(new JSONObject().put("code", yes ? 200 : -2).toString());
        });
        s.add("/v2/api/subscribe/list", r -> {
            String uid = r.param("loginUid", "");
            if (uid.isEmpty()) {
                return ServiceStandIn.Reply.json("{\"result\":\"fail\",\"msg\":\"not logged in\"}");
            }
            List<JSONObject> books = new ArrayList<>();
            for (Long id : new ArrayList<>(subscriptionsOf(subscriptions, uid))) {
                JSONObject b = c.byId("books", String.valueOf(id));
                if (b != null) {
                    books.add(0, b);
                }
            }
            return ServiceStandIn.Reply.json(new JSONObject().put("result", "ok").put("total", books.size())
                    .put("data", books(c, books)).toString());
        });
    }

    private static ServiceStandIn.Reply ok(Object data) throws Exception {
        return ServiceStandIn.Reply.json(new JSONObject().put("code", 200).put("msg", "").put("data", data).toString());
    }

    private static Set<Long> subscriptionsOf(Map<String, Set<Long>> all, String uid) {
        synchronized (all) {
            Set<Long> books = all.get(uid);
            if (books == null) {
                books = Collections.synchronizedSet(new LinkedHashSet<Long>());
                all.put(uid, books);
            }
            return books;
        }
    }

    /**
     * Books in the form the app reads with Gson into its BookBean.
     */
    static JSONArray books(Catalogue c, List<JSONObject> books) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject b : books) {
            out.put(new JSONObject().put("mBookId", b.optLong("id")).put("mName", b.optString("name"))
                    .put("mArtist", b.optString("artist")).put("mArtistId", b.optString("artistId"))
                    .put("mCount", chapters(c, b).size()).put("mPlayCount", b.optLong("listen"))
                    .put("mImgUrl", "").put("desc", b.optString("desc")).put("mTitle", b.optString("desc"))
                    .put("categoryId", b.optInt("categoryId")));
        }
        return out;
    }

    /**
     * A chapter in the form the app reads with Gson into its ChapterBean.
     */
    static JSONObject chapter(JSONObject book, JSONObject ch) throws Exception {
        return new JSONObject().put("mRid", ch.optLong("id")).put("mBookId", book.optLong("id"))
                .put("mName", ch.optString("name")).put("mBookName", book.optString("name"))
                .put("mArtist", book.optString("artist")).put("mDuration", ch.optInt("duration"))
                .put("mPayType", ch.optInt("vip") == 1 ? 3 : 1);
    }

    static List<JSONObject> chapters(Catalogue c, JSONObject book) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = book == null ? null : book.optJSONArray("chapters");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject ch = c.byId("bookChapters", ids.optString(i));
            if (ch != null) {
                out.add(ch);
            }
        }
        return out;
    }

    static JSONObject bookOfChapter(Catalogue c, long chapterId) {
        for (JSONObject b : c.all("books")) {
            for (JSONObject ch : chapters(c, b)) {
                if (ch.optLong("id") == chapterId) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The book's place in the first ranking list that holds it, as the detail's "rank_data"
     * (a JSON string whose "data" string maps the book id to info, name and the ranking's id);
     * empty when no list holds it.
     */
    static String rankData(Catalogue c, int bookId) throws Exception {
        for (JSONObject rank : c.all("bookRanks")) {
            JSONArray tags = rank.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONArray ids = tags.optJSONObject(i).optJSONArray("books");
                for (int j = 0; ids != null && j < ids.length(); j++) {
                    if (ids.optInt(j) == bookId) {
                        JSONObject place = new JSONObject().put("info", "No. " + (j + 1) + " " + tags.optJSONObject(i).optString("name"))
                                .put("name", rank.optString("name")).put("rank", rank.optInt("id"));
                        JSONObject data = new JSONObject().put(String.valueOf(bookId), place.toString());
                        return new JSONObject().put("data", data.toString()).toString();
                    }
                }
            }
        }
        return "";
    }

    static List<JSONObject> rankBooks(Catalogue c, int tabId, int tagId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rank : c.all("bookRanks")) {
            JSONArray tags = rank.optInt("id") == tabId ? rank.optJSONArray("tags") : null;
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                JSONArray ids = tag.optInt("id") == tagId ? tag.optJSONArray("books") : null;
                for (int j = 0; ids != null && j < ids.length(); j++) {
                    JSONObject b = c.byId("books", ids.optString(j));
                    if (b != null) {
                        out.add(b);
                    }
                }
            }
        }
        return out;
    }

    /**
     * Books of the same category as the given one, in the nested "child" form of the music
     * service.
     */
    static ServiceStandIn.Reply similar(Catalogue c, ServiceStandIn.Request r) throws Exception {
        JSONObject of = c.byId("books", r.param("albumid", ""));
        JSONArray list = new JSONArray();
        for (JSONObject b : c.all("books")) {
            if (of != null && b != of && b.optInt("categoryId") == of.optInt("categoryId")) {
                list.put(new JSONObject().put("id", b.optLong("id")).put("name", b.optString("name"))
                        .put("img", "").put("musiccnt", chapters(c, b).size()).put("desc", b.optString("desc"))
                        .put("listencnt", b.optLong("listen")).put("subtitle", b.optString("artist"))
                        .put("artistid", b.optString("artistId")).put("favcnt", 0).put("islike", false));
            }
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("child",
                new JSONArray().put(new JSONObject().put("child", list))).toString());
    }

    /**
     * Rights of the chapters named by "ids", or of every chapter of the books in "albumids": a
     * chapter with "vip" 1 may be played and downloaded only by a VIP account; no chapter is free
     * for a limited time (limitfree 0).
     */
    static ServiceStandIn.Reply rights(Catalogue c, Map<String, String> p) throws Exception {
        List<JSONObject> chapters = new ArrayList<>();
        if (p.get("ids") != null) {
            for (String id : p.get("ids").split(",")) {
                JSONObject ch = c.byId("bookChapters", id.trim());
                if (ch != null) {
                    chapters.add(ch);
                }
            }
        } else if (p.get("albumids") != null) {
            for (String id : p.get("albumids").split(",")) {
                chapters.addAll(chapters(c, c.byId("books", id.trim())));
            }
        }
        // The request's user: "uid" (or "loginUid") with its session's "loginSid".
        String user = p.get("uid") != null ? p.get("uid") : p.get("loginUid");
        boolean vip = AccountEndpoints.isVip(AccountEndpoints.sessionUid(user, p.get("loginSid")));
        JSONObject songs = new JSONObject();
        for (JSONObject ch : chapters) {
            boolean free = ch.optInt("vip") == 0 || vip;
            songs.put(String.valueOf(ch.optLong("id")), new JSONObject().put("info", new JSONObject()
                    .put("limitfree", "0").put("playable", 1).put("downable", "1")
                    .put("playright", free ? 1 : 0).put("downright", free ? "0" : "1")));
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("result", "ok")
                .put("timestamp", System.currentTimeMillis() / 1000).put("songs", songs).toString());
    }

    /**
     * Pay policy of the books in albumids: policy 0 (free) for a book without VIP chapters, else 4
     * (VIP). Its result is empty: BookChargeParser reads an empty result as success.
     */
    static ServiceStandIn.Reply policy(Catalogue c, String albumIds) throws Exception {
        JSONArray albums = new JSONArray();
        for (String id : (albumIds == null ? "" : albumIds).split(",")) {
            JSONObject b = c.byId("books", id.trim());
            if (b == null) {
                continue;
            }
            int policy = 0;
            for (JSONObject ch : chapters(c, b)) {
                if (ch.optInt("vip") == 1) {
                    policy = 4;
                }
            }
            albums.put(new JSONObject().put("albumid", b.optLong("id")).put("name", b.optString("name"))
                    .put("albumPayRules", new JSONArray().put(new JSONObject().put("policy", policy).put("price", 0))));
        }
        return ServiceStandIn.Reply.json(new JSONObject().put("result", "").put("albums", albums).toString());
    }

    /**
     * Undoes the app's "q" encoding: Base64 of the query XOR-ed with its key.
     */
    static String decodeQ(String q) {
        if (q.isEmpty()) {
            return "";
        }
        // The app puts the Base64 text in the URL as it is, so a '+' of it reads as a space.
        byte[] data = Base64.getMimeDecoder().decode(q.replace(' ', '+'));
        for (int i = 0; i < data.length; i++) {
            data[i] ^= Q_KEY[i % Q_KEY.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The chapter's audio: a few kilobytes derived from its id.
     */
    static byte[] audio(long id) {
        byte[] data = new byte[8192];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ((id + i) * 31);
        }
        return data;
    }
}
