package cn.zenrevik.unkeep.mod.list;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the "key=value" lines of a cloud list server answer. A later line wins over an earlier one
 * with the same key; lines without '=' are skipped.
 */
public class ResponseParser {
    private final Map<String, String> values = new HashMap<String, String>();

    public ResponseParser(String response) {
        this(response == null ? null : Arrays.asList(response.split("\r?\n")));
    }

    public ResponseParser(List<String> lines) {
        if (lines == null) {
            return;
        }
        for (String line : lines) {
            int pos = line.indexOf('=');
            if (pos > 0) {
                values.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
            }
        }
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** The value of key, or null when the answer has no such line. */
    public String getValue(String key) {
        return values.get(key);
    }
}
