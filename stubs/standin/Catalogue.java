package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in server's data (part of the service stand-in): songs, albums, artists, song lists,
 * billboards, categories, radio stations, FM channels, lyrics and hot keywords, read from
 * catalogue.json (path in the system property standin.catalogue, else stubs/standin/).
 */
public class Catalogue {

    private final JSONObject root;

    public Catalogue(JSONObject root) {
        this.root = root;
    }

    public static Catalogue load() throws Exception {
        String path = System.getProperty("standin.catalogue", "stubs/standin/catalogue.json");
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        return new Catalogue(new JSONObject(text));
    }

    /**
     * All entries of one kind ("songs", "albums", "songLists", ...), empty if none.
     */
    public List<JSONObject> all(String kind) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = root.optJSONArray(kind);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    /**
     * The entry of one kind with the given id, or null.
     */
    public JSONObject byId(String kind, String id) {
        for (JSONObject item : all(kind)) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The songs an entry lists in its "songs" array, in that order.
     */
    public List<JSONObject> songsOf(JSONObject owner) {
        List<JSONObject> songs = new ArrayList<>();
        JSONArray ids = owner == null ? null : owner.optJSONArray("songs");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject song = byId("songs", ids.optString(i));
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * Entries of one kind whose name (or, for songs, artist or album) contains the word, ignoring
     * case; an empty word matches nothing.
     */
    public List<JSONObject> search(String kind, String word) {
        List<JSONObject> found = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) {
            return found;
        }
        String needle = word.trim().toLowerCase(Locale.ROOT);
        for (JSONObject item : all(kind)) {
            String text = (item.optString("name") + "\n" + item.optString("artist") + "\n"
                    + item.optString("album")).toLowerCase(Locale.ROOT);
            if (text.contains(needle)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * One page (pn from 0, rn per page) of a list.
     */
    public static <T> List<T> page(List<T> items, int pn, int rn) {
        if (rn <= 0) {
            return items;
        }
        int from = Math.min(items.size(), Math.max(0, pn) * rn);
        return items.subList(from, Math.min(items.size(), from + rn));
    }

    public JSONObject lyrics() {
        return root.optJSONObject("lyrics");
    }
}
