/*
 * Gives ContentResolver callers typed read and write access to ConfigStore values. insert writes
 * one value and query reads one back. The value type is chosen by the URI path (URL_INT, URL_LONG,
 * URL_BOOL, URL_FLOAT, URL_STRING) registered in onCreate under an authority built from the
 * package name. getContentUri gives callers the base URI to append such a path to. delete and
 * update only log and return 0.
 */
package cn.zenrevik.base.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.BaseKuwoApp;

import cn.zenrevik.base.config.ConfigStore;

public class PreferenceContentProvider extends ContentProvider {
    private static final String TAG = PreferenceContentProvider.class.getSimpleName();
    private static Uri baseUri = null;
    private static String authority = null;
    /**
     * Root code -1 is also what unregistered paths match. Such paths hit no case, so insert writes
     * nothing and query returns null.
     */
    private UriMatcher uriMatcher = new UriMatcher(-1);

    /**
     * Built on first use from the application. onCreate overwrites it using the provider's own context.
     */
    public static Uri getContentUri() {
        if (baseUri == null) {
            baseUri = Uri.parse("content://" + buildAuthority(BaseKuwoApp.getApplication()));
        }

        return baseUri;
    }

    /**
     * Cached on first call, so later calls ignore their context. For package name x.y the
     * authority is x.y.PreferenceContentProvider.
     */
    private static String buildAuthority(Context context) {
        if (authority == null) {
            authority = context.getPackageName() + ".PreferenceContentProvider";
        }

        return authority;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.w(TAG, "delete NOT SUPPORTED");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Reads section, key and value from ContentValues entries key_section, key_key and key_value.
     * The value is converted to the type that matches the path before it is passed to ConfigStore.
     * A missing or unconvertible value comes back from the getAs methods as null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String section = values.getAsString("key_section");
        String key = values.getAsString("key_key");
        switch(this.uriMatcher.match(uri)) {
            case 1:
                Integer value = values.getAsInteger("key_value");
                ConfigStore.putInt(section, key, value, false);
                break;
            case 2:
                Long value1 = values.getAsLong("key_value");
                ConfigStore.putLong(section, key, value1, false);
                break;
            case 3:
                Boolean value2 = values.getAsBoolean("key_value");
                ConfigStore.putBoolean(section, key, value2, false);
                break;
            case 4:
                Float value3 = values.getAsFloat("key_value");
                ConfigStore.putFloat(section, key, value3, false);
                break;
            case 5:
                String value4 = values.getAsString("key_value");
                ConfigStore.putString(section, key, value4, false);
        }

        // Always null; no row URI is produced for an insert.
        return null;
    }

    /**
     * Runs before any query or insert and registers the five typed paths. It also resets baseUri
     * from the provider's own context, replacing any value built earlier from the application.
     */
    @Override
    public boolean onCreate() {
        Context context = this.getContext();
        baseUri = Uri.parse("content://" + buildAuthority(context));
        this.uriMatcher.addURI(buildAuthority(context), "URL_INT", 1);
        this.uriMatcher.addURI(buildAuthority(context), "URL_LONG", 2);
        this.uriMatcher.addURI(buildAuthority(context), "URL_BOOL", 3);
        this.uriMatcher.addURI(buildAuthority(context), "URL_FLOAT", 4);
        this.uriMatcher.addURI(buildAuthority(context), "URL_STRING", 5);
        return true;
    }

    /**
     * Arguments are repurposed: projection[0] is the section, selectionArgs[0] the key and
     * selectionArgs[1] the default as text. An empty projection or fewer than two selection args
     * gives null. The single row holds one value, so projection must name exactly one column for
     * MatrixCursor to accept it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection != null && projection.length > 0 && selectionArgs != null && selectionArgs.length >= 2) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String section = projection[0];
            String key = selectionArgs[0];
            String defaultValue = selectionArgs[1];
            switch(this.uriMatcher.match(uri)) {
                case 1:
                    // The default is -1 when the text is empty or unparsable. For example "12"
                    // gives 12, while "abc" throws inside the try and leaves -1.
                    int defInt = -1;
                    if (!TextUtils.isEmpty(defaultValue)) {
                        try {
                            defInt = Integer.parseInt(defaultValue);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    int value = ConfigStore.getInt(section, key, defInt);
                    cursor.addRow(new Object[]{value});
                    break;
                case 2:
                    // Same parsing rule as the int case, with 0 as the fallback.
                    long defLong = 0L;
                    if (!TextUtils.isEmpty(defaultValue)) {
                        try {
                            defLong = Long.parseLong(defaultValue);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    long value1 = ConfigStore.getLong(section, key, defLong);
                    cursor.addRow(new Object[]{value1});
                    break;
                case 3:
                    boolean defBool = false;
                    if (!TextUtils.isEmpty(defaultValue)) {
                        try {
                            // Never throws. "true" in any letter case gives true and every other
                            // text gives false.
                            defBool = Boolean.parseBoolean(defaultValue);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    boolean value2 = ConfigStore.getBoolean(section, key, defBool);
                    // Booleans are returned as the integers 1 and 0.
                    if (value2) {
                        cursor.addRow(new Object[]{1});
                    } else {
                        cursor.addRow(new Object[]{0});
                    }
                    break;
                case 4:
                    // Same parsing rule with 0.0 as the fallback; for example "1.5" gives 1.5.
                    float defFloat = 0.0F;
                    if (!TextUtils.isEmpty(defaultValue)) {
                        try {
                            defFloat = Float.parseFloat(defaultValue);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    float value3 = ConfigStore.getFloat(section, key, defFloat);
                    cursor.addRow(new Object[]{value3});
                    break;
                case 5:
                    // The default text is passed through unparsed, including an empty string.
                    String value4 = ConfigStore.getString(section, key, defaultValue);
                    cursor.addRow(new Object[]{value4});
                    break;
                default:
                    // An unmatched path makes the whole query return null rather than an empty
                    // cursor.
                    cursor = null;
            }

            return cursor;
        } else {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.w(TAG, "update NOT SUPPORTED");
        return 0;
    }
}
