package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud list endpoints of the stand-in server (part of the service stand-in): each signed-in
 * user's lists, kept in memory for as long as the server runs, changed by the app's create,
 * delete, add-song and remove-song operations.
 */
public final class CloudEndpoints {

    /** One cloud list of a user. */
    static final class CloudList {
        final long id;
        final String title;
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
            cloud.listsByUser.computeIfAbsent(uid, k -> new ArrayList<>()).add(list);
        }
    }

    /** The song ids of the user's cloud list with that title, or null when there is none. */
    public static List<Long> songsOf(ServiceStandIn s, long uid, String title) {
        CloudEndpoints cloud = servers.get(s);
        synchronized (cloud) {
            for (CloudList list : cloud.listsByUser.getOrDefault(uid, new ArrayList<>())) {
                if (list.title.equals(title)) {
                    return new ArrayList<>(list.songIds);
                }
            }
            return null;
        }
    }

    public static void register(ServiceStandIn s) {
        CloudEndpoints cloud = new CloudEndpoints();
        servers.put(s, cloud);
        s.add("/api/bd/playlist/general", r -> cloud.userLists(s, r));
        s.add("/api/bd/playlist/music/query", r -> cloud.listSongs(s, r));
        s.add("/api/bd/playlist/update", r -> cloud.update(s, r));
        s.add("/api/bd/playlist/music/refresh", r -> cloud.tracks(s, r));
    }

    /** The lists of the user a test signed in, or null with no user. */
    private synchronized List<CloudList> listsOf(ServiceStandIn.Request r) {
        long uid = r.longParam("uid", 0);
        if (uid <= 0) {
            return null;
        }
        return listsByUser.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static CloudList find(List<CloudList> lists, long id) {
        for (CloudList list : lists) {
            if (list.id == id) {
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
            data.put(new JSONObject().put("id", list.id).put("title", list.title).put("type", "GENERAL")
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
        return MusicEndpoints.cgi(s, MusicEndpoints.page(r, songs, MusicEndpoints::music));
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
