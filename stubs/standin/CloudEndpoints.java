package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Cloud list endpoints of the stand-in server (part of the service stand-in): each signed-in
 * user's lists, kept in memory for as long as the server runs, changed by the app's create,
 * delete, add-song and remove-song operations, and by the older command sync (pl.svc?op=sync);
 * pl.svc?op=getbyuid answers the song lists the user collected.
 */
public final class CloudEndpoints {

    /** One cloud list of a user. */
    static final class CloudList {
        final long id;
        final String title;
        String type = "GENERAL";
        int version = 1;
        final List<Long> songIds = new ArrayList<>();

        CloudList(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private static final Map<ServiceStandIn, CloudEndpoints> servers = new java.util.WeakHashMap<>();
    private final Map<Long, List<CloudList>> listsByUser = new HashMap<>();
    private long nextId = 1000;

    private CloudEndpoints() {
    }

    /** A list the user already keeps in this server's cloud (made earlier, elsewhere). */
    public static void addList(ServiceStandIn s, long uid, String title, long... songIds) {
        CloudEndpoints cloud = servers.get(s);
        synchronized (cloud) {
            CloudList list = new CloudList(cloud.nextId++, title);
            for (long id : songIds) {
                list.songIds.add(id);
            }
            cloud.listsOfUser(uid).add(list);
        }
    }

    /** The song ids of the user's cloud list with that title, or null when there is none. */
    public static List<Long> songsOf(ServiceStandIn s, long uid, String title) {
        CloudEndpoints cloud = servers.get(s);
        synchronized (cloud) {
            CloudList list = titled(cloud.listsOfUser(uid), title);
            return list == null ? null : new ArrayList<>(list.songIds);
        }
    }

    public static void register(ServiceStandIn s) {
        CloudEndpoints cloud = new CloudEndpoints();
        servers.put(s, cloud);
        s.add("/api/bd/playlist/general", r -> cloud.userLists(s, r));
        s.add("/api/bd/playlist/music/query", r -> cloud.listSongs(s, r));
        s.add("/api/bd/playlist/update", r -> cloud.update(s, r));
        s.add("/api/bd/playlist/music/refresh", r -> cloud.tracks(s, r));
        // op=sync: the command sync; op=getbyuid: the song lists the user collected (MusicEndpoints keeps them).
        s.add("/pl.svc", r -> "sync".equals(r.param("op", "")) ? cloud.sync(s, r)
                : "getbyuid".equals(r.param("op", "")) ? MusicEndpoints.likeList(s.catalogue(), r, 2) : null);
    }

    /** The lists of the user a test signed in, or null with no user. */
    private synchronized List<CloudList> listsOf(ServiceStandIn.Request r) {
        long uid = r.longParam("uid", 0);
        return uid <= 0 ? null : listsOfUser(uid);
    }

    /** The user's lists; every user's cloud holds the favourites list ("我喜欢听") from the start. */
    private synchronized List<CloudList> listsOfUser(long uid) {
        return listsByUser.computeIfAbsent(uid, k -> {
            CloudList favourites = new CloudList(nextId++, "我喜欢听");
            favourites.type = "MYFAVORITE";
            return new ArrayList<>(java.util.Collections.singletonList(favourites));
        });
    }

    private static CloudList find(List<CloudList> lists, long id) {
        for (CloudList list : lists) {
            if (list.id == id) {
                return list;
            }
        }
        return null;
    }

    private static CloudList titled(List<CloudList> lists, String title) {
        for (CloudList list : lists) {
            if (list.title.equals(title)) {
                return list;
            }
        }
        return null;
    }

    private static ServiceStandIn.Reply refused(int code, String msg) throws Exception {
        return ServiceStandIn.Reply.json(new JSONObject().put("code", code).put("msg", msg).toString());
    }

    private synchronized ServiceStandIn.Reply userLists(ServiceStandIn s, ServiceStandIn.Request r) throws Exception {
        List<CloudList> lists = listsOf(r);
        if (lists == null) {
            return refused(401, "not logged in");
        }
        JSONArray data = new JSONArray();
        for (CloudList list : lists) {
            data.put(new JSONObject().put("id", list.id).put("title", list.title).put("type", list.type)
                    .put("ver", list.version).put("musicnum", list.songIds.size()).put("pic", "")
                    .put("info", "").put("tag", "").put("abstime", 0));
        }
        return MusicEndpoints.cgi(s, data);
    }

    private synchronized ServiceStandIn.Reply listSongs(ServiceStandIn s, ServiceStandIn.Request r) throws Exception {
        List<CloudList> lists = listsOf(r);
        CloudList list = lists == null ? null : find(lists, r.longParam("pid", 0));
        if (list == null) {
            return refused(404, "no such list");
        }
        List<JSONObject> songs = new ArrayList<>();
        for (long id : list.songIds) {
            JSONObject song = s.catalogue().byId("songs", String.valueOf(id));
            if (song != null) {
                songs.add(song);
            }
        }
        return MusicEndpoints.cgi(s, MusicEndpoints.page(r, songs, song -> MusicEndpoints.music(s.catalogue(), song)));
    }

    private synchronized ServiceStandIn.Reply update(ServiceStandIn s, ServiceStandIn.Request r) throws Exception {
        List<CloudList> lists = listsOf(r);
        if (lists == null) {
            return refused(401, "not logged in");
        }
        int action = r.intParam("action", 0);
        if (action == 4) {
            String title = r.param("title", "");
            for (CloudList list : lists) {
                if (list.title.equals(title)) {
                    return MusicEndpoints.cgi(s, new JSONObject().put("pid", 0).put("reason", "duplicate plname"));
                }
            }
            CloudList created = new CloudList(nextId++, title);
            lists.add(created);
            return MusicEndpoints.cgi(s, new JSONObject().put("pid", created.id).put("reason", "ok"));
        } else if (action == 2) {
            CloudList list = find(lists, r.longParam("pid", 0));
            if (list == null) {
                return refused(404, "no such list");
            }
            lists.remove(list);
            return MusicEndpoints.cgi(s, new JSONObject());
        }
        return refused(400, "unknown action");
    }

    /**
     * The older command sync (pl.svc?op=sync). The posted commands are blocks of "key=value" lines
     * (op, type, name, id, lid, ver, sig, one "music" line a song), one block a list, ended by a
     * blank line. Each user list's command (ADD, UPDATE, CHECK, DEL) is applied to the user's stored
     * lists and answered by a block of the same keys with its result; other list kinds are not kept
     * here. The answer is a "result" header block, then the blocks, zlib-compressed.
     */
    private synchronized ServiceStandIn.Reply sync(ServiceStandIn s, ServiceStandIn.Request r) throws Exception {
        List<CloudList> lists = listsOf(r);
        StringBuilder out = new StringBuilder(lists == null ? "result=fail\n\n" : "result=ok\n\n");
        for (String block : new String(r.body, StandardCharsets.UTF_8).split("\n\n")) {
            Map<String, String> cmd = new HashMap<>();
            List<Long> songIds = new ArrayList<>();
            for (String line : block.split("\n")) {
                int eq = line.indexOf('=');
                if (line.startsWith("music=")) {
                    songIds.add(Long.parseLong(line.substring(6).split("\t")[0]));
                } else if (eq > 0) {
                    cmd.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            if (lists == null || !"list.user".equals(cmd.get("type"))) {
                continue;
            }
            String op = cmd.get("op");
            CloudList list = find(lists, Long.parseLong(cmd.getOrDefault("id", "0")));
            String result = "OK";
            if ("ADD".equals(op)) {
                list = titled(lists, cmd.get("name"));
                if (list == null) {
                    list = new CloudList(nextId++, cmd.get("name"));
                    list.songIds.addAll(songIds);
                    lists.add(list);
                }
            } else if ("UPDATE".equals(op) && list != null) {
                list.songIds.clear();
                list.songIds.addAll(songIds);
                list.version++;
            } else if ("CHECK".equals(op)) {
                result = list == null ? "OK_DEL"
                        : String.valueOf(list.version).equals(cmd.get("ver")) ? "OK" : "OK_MOD";
            } else if ("DEL".equals(op)) {
                lists.remove(list);
            } else {
                result = "FAIL";
            }
            out.append("op=").append(op).append("\ntype=list.user\nname=")
                    .append(list == null ? cmd.get("name") : list.title)
                    .append("\nid=").append(list == null ? cmd.get("id") : list.id)
                    .append("\nlid=").append(cmd.get("lid"))
                    .append("\nver=").append(list == null ? cmd.get("ver") : list.version)
                    .append("\nsig=").append(cmd.getOrDefault("sig", "")).append("\nresult=").append(result).append('\n');
            if ("OK_MOD".equals(result)) {
                for (long id : list.songIds) {
                    JSONObject song = s.catalogue().byId("songs", String.valueOf(id));
                    out.append("music=").append(id);
                    for (String key : new String[]{"name", "artist", "album", "duration"}) {
                        out.append('\t').append(song == null ? "" : song.optString(key));
                    }
                    out.append('\n');
                }
            }
            out.append('\n');
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(zipped)) {
            zip.write(out.toString().getBytes(StandardCharsets.UTF_8));
        }
        return ServiceStandIn.Reply.bytes("application/octet-stream", zipped.toByteArray());
    }

    private synchronized ServiceStandIn.Reply tracks(ServiceStandIn s, ServiceStandIn.Request r) throws Exception {
        List<CloudList> lists = listsOf(r);
        CloudList list = lists == null ? null : find(lists, r.longParam("pid", 0));
        if (list == null) {
            return refused(404, "no such list");
        }
        boolean add = "ADD".equals(r.param("op", ""));
        for (String id : r.param("ids", "").split(",")) {
            try {
                Long rid = Long.parseLong(id.trim());
                list.songIds.remove(rid);
                if (add) {
                    list.songIds.add(rid);
                }
            } catch (NumberFormatException e) {
                // not a song id
            }
        }
        list.version++;
        return MusicEndpoints.cgi(s, new JSONObject());
    }
}
