package channel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's q36 id, which requests carry to tell installs apart. The main process makes it
 * once, a random UUID kept in the app's preferences; other processes read it.
 */
public class ChannelInfo {
    private static volatile String q36 = "";

    public static void init(Context context, boolean isMainProcess, String channel, String version) {
        SharedPreferences prefs = context.getSharedPreferences("channel_info", Context.MODE_PRIVATE);
        String id = prefs.getString("q36", null);
        if (id == null && isMainProcess) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("q36", id).apply();
        }
        q36 = id == null ? "" : id;
    }

    public static String getQ36() {
        return q36;
    }
}
