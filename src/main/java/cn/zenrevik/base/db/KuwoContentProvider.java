/*
 * Each call takes its table from the URI and passes the caller's selection, values and sort order
 * straight to the database that DatabaseManager holds. onCreate initialises DatabaseManager, which
 * getDatabase relies on. Writes announce a change only when rows were actually affected.
 */
package cn.zenrevik.base.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.zenrevik.base.BaseKuwoApp;

/**
 * Serves the tables of DatabaseManager to every process of the app: the last path segment of the
 * URI names the table, e.g. content://AUTHORITY/kwhd_downpathmusicfiles. Changes are announced on
 * the table's URI.
 */
public class KuwoContentProvider extends ContentProvider {
    /**
     * Built on first use from the application's package name, then reused by both getters.
     */
    private static Uri baseUri = null;

    public static Uri getContentUri() {
        if (baseUri == null) {
            baseUri = Uri.parse("content://" + buildAuthority(BaseKuwoApp.getApplication()));
        }
        return baseUri;
    }

    public static Uri getBaseUri() {
        return getContentUri();
    }

    private static String buildAuthority(Context context) {
        return context.getPackageName() + ".KuwoContentProvider";
    }

    @Override
    public boolean onCreate() {
        DatabaseManager.init(getContext());
        return true;
    }

    private static SQLiteDatabase getDatabase() {
        return DatabaseManager.getInstance().getDatabase();
    }

    /**
     * The last path segment is used unchanged as the table name.
     */
    private static String tableOf(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getDatabase().insert(tableOf(uri), null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be written, so no URI is
        // returned and no change is announced.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase().delete(tableOf(uri), selection, selectionArgs);
        // A delete that matched no rows stays silent, so observers are not woken for nothing.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(tableOf(uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
