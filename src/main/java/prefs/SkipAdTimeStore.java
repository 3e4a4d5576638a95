package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.base.BaseKuwoApp;

/**
 * Per book, how much of each chapter's start (intro) and end (outro) to skip, in milliseconds;
 * kept in the app's preferences. A book without a setting skips nothing.
 */
public class SkipAdTimeStore {

    private static final SkipAdTimeStore INSTANCE = new SkipAdTimeStore();

    public static SkipAdTimeStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseKuwoApp.getApplication().getSharedPreferences("tingshu_skip_time", Context.MODE_PRIVATE);
    }

    public long getSkipStartTime(long bookId) {
        return prefs().getLong("start_" + bookId, 0);
    }

    public long getSkipEndTime(long bookId) {
        return prefs().getLong("end_" + bookId, 0);
    }

    public void setSkipStartTime(long bookId, long millis) {
        prefs().edit().putLong("start_" + bookId, millis).apply();
    }

    public void setSkipEndTime(long bookId, long millis) {
        prefs().edit().putLong("end_" + bookId, millis).apply();
    }
}
