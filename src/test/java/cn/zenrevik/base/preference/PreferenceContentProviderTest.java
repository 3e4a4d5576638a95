/*
 * Each check goes through the application's ContentResolver rather than calling the provider
 * directly, so the URI path, the provider's query or insert and the ConfigStore underneath are
 * exercised together. Reads use the query helper, which sends the section as the projection and
 * the key plus a default as selection arguments, then takes the first column of the first row.
 */
package cn.zenrevik.base.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Values written through ConfigStore are served to other processes by PreferenceContentProvider,
 * and values the provider receives land in ConfigStore (the provider the manifest registers, in
 * the manifest's KwApp).
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceContentProviderTest {

    private ContentResolver resolver;
    private Uri base;

    @Before
    public void setUp() {
        // The provider the manifest registers, under the app's package.
        String authority = RuntimeEnvironment.getApplication().getPackageName() + ".PreferenceContentProvider";
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Paths such as URL_INT are appended to this base as one segment, both in query and in the
        // insert test.
        base = Uri.parse("content://" + authority);
    }

    /** The single value the provider answers for section/key, or null when it answers no cursor. */
    private String query(String path, String section, String key, String def) {
        // Try-with-resources closes the cursor even when the assertion below fails; the projection
        // holds the section, the selection arguments hold key then default.
        try (Cursor c = resolver.query(Uri.withAppendedPath(base, path), new String[]{section},
                null, new String[]{key, def}, null)) {
            // A null cursor is passed on as null, which is how the unknown-path case is seen.
            if (c == null) {
                return null;
            }
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void valueSetInConfigStoreIsReadThroughProvider() {
        ConfigStore.setString("appconfig", "test_host", "http://localhost:8080", false);
        ConfigStore.setInt("fm_radio", "cur_fm_position", 7, true);
        ConfigStore.setBoolean("appconfig", "key_lyric_double_click_guide", true, false);

        assertEquals("http://localhost:8080", query("URL_STRING", "appconfig", "test_host", ""));
        assertEquals("7", query("URL_INT", "fm_radio", "cur_fm_position", "0"));
        // The boolean comes back as the string "1", not "true"; the "false" default is not used
        // because the key was set.
        assertEquals("1", query("URL_BOOL", "appconfig", "key_lyric_double_click_guide", "false"));
    }

    @Test
    public void missingKeyGivesDefaultAndUnknownPathGivesNull() {
        // This test sets no value for last_show_ad_period, so the default "42" is echoed back; the
        // same key under URL_OTHER yields no cursor at all.
        assertEquals("42", query("URL_LONG", "ad", "last_show_ad_period", "42"));
        assertNull(query("URL_OTHER", "ad", "last_show_ad_period", "42"));
    }

    @Test
    public void valueInsertedThroughProviderLandsInConfigStore() {
        ContentValues values = new ContentValues();
        values.put("key_section", "sec_super_sound");
        values.put("key_key", "key_effect_type");
        values.put("key_value", 3);
        // The provider reads section, key and value from these three ContentValues keys; reading
        // back with default 0 means a lost write would show as 0, not 3.
        resolver.insert(Uri.withAppendedPath(base, "URL_INT"), values);

        assertEquals(3, ConfigStore.getInt("sec_super_sound", "key_effect_type", 0));
    }
}
