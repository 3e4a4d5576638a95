package cn.zenrevik.base.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Small JSON helpers for answer bodies and stored settings.
 */
public class JsonParser {

    /**
     * The array under key in a JSON object text; null when the text is not an object or has no
     * such array.
     */
    public static JSONArray getJsonArray(String json, String key) {
        try {
            return new JSONObject(json).optJSONArray(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A flat JSON object text as a map of its values as strings.
     */
    public static Map<String, String> toMap(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
