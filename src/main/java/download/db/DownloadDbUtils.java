/*
 * Keeps the download-when-play list of cached files as rows in the app's content provider and
 * mirrors it into in-memory maps. Inserts, updates and deletes go to the list table and may post a
 * change notification. listItems reloads the whole table into two maps. notifyChange and the
 * observer registered in listItems are crossed between the main process and other processes, so
 * each process learns about the other's writes. Every public method catches its own exceptions,
 * logs them, and returns a default value instead of throwing.
 */
package download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadContentObserver;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadedItem;

import java.util.Map;

public class DownloadDbUtils {
    private static final String TAG = "a";

    /**
     * The list table itself: every query, insert, update and delete here targets this path. It
     * also serves as the notification channel the main process posts on.
     */
    private static Uri localUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
            "download_when_play_list");


    /**
     * Never queried or written here; it is used only as the URI that non-main processes post
     * changes on and that the main process observes.
     */
    private static Uri remoteUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
            "download_when_play_list_remote");


    /**
     * Created lazily by the first listItems call in each process and never unregistered, so later
     * calls skip registration.
     */
    private static DownloadContentObserver contentObserver;


    /**
     * Matches rows on the item's file path, not its rid. A notification is posted only when at
     * least one row went away and the path ends with "song". Returns the provider's deleted-row
     * count, or 0 if the call threw.
     */
    public static long deleteItem(DownloadedItem downloadedItem) {
        LogManager.info(TAG, "DBUtils.delete");
        long deleteRows = 0;
        try {
            String[] param = new String[1];
            param[0] = downloadedItem.getFilePath();
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
                    "download_when_play_list");
            deleteRows = App.getApplication()
                    .getContentResolver()
                    .delete(uri, "filepath=?", param);
            if (deleteRows > 0) {
                if (!TextUtils.isEmpty(downloadedItem.getFilePath())
                        && downloadedItem.getFilePath().endsWith("song")) {
                    notifyChange();
                }
            }

        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, "delete :", e);
        }
        LogManager.info(TAG, "DBUtils.delete end: " + deleteRows);
        return deleteRows;
    }

    /**
     * Unlike deleteItem, posts a change notification after every delete that did not throw, even
     * when no row matched or the path is not a song file.
     */
    public static long deleteByFilepath(String path) {
        LogManager.info(TAG, "DBUtils.deleteByFilepath");
        long deleteRows = 0;
        try {
            String[] param = new String[1];
            param[0] = path;
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
                    "download_when_play_list");
            deleteRows = App.getApplication()
                    .getContentResolver()
                    .delete(uri, "filepath=?", param);
            notifyChange();
            LogManager.info("kwtest", "deleteByFilepath count:" + deleteRows);
        } catch (Exception e) {
            LogManager.error(TAG, "deleteByFilepath e:" + e);
        }
        LogManager.info(TAG, "DBUtils.deleteByFilepath end");
        return deleteRows;
    }

    /**
     * Deletes every row with this rid and always notifies, whatever the count. Returns the
     * deleted-row count, or 0 on an exception.
     */
    public static long deleteByRid(long rid) {
        LogManager.info(TAG, "DBUtils.deleteByRid");
        long deleteRows = 0;
        try {
            String[] param = new String[1];
            param[0] = String.valueOf(rid);
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
                    "download_when_play_list");
            deleteRows = App.getApplication()
                    .getContentResolver()
                    .delete(uri, "rid=?", param);
            notifyChange();
            LogManager.info("kwtest", "deleteByRid count:" + deleteRows);
        } catch (Exception e) {
            LogManager.error(TAG, "deleteByRid e:" + e);
        }
        LogManager.info(TAG, "DBUtils.deleteByRid end");
        return deleteRows;
    }

    /**
     * Rebuilds both caches from a full table scan: map goes from rid to item, and map2 goes from
     * file path to rid. Both are cleared before the query, so a failure partway through leaves
     * them empty or partly filled.
     */
    public static void listItems(Map<Long, DownloadedItem> map,
                                 Map<String, Long> map2) {
        LogManager.info(TAG, "DBUtils.list");
        Cursor cursor = null;
        try {
            // One-time registration. The main process observes remoteUri and other processes
            // observe localUri. This mirrors notifyChange, so each process hears the other's
            // writes but not its own.
            if (contentObserver == null) {
                contentObserver = new DownloadContentObserver(App.getHandler());
                // The main process listens for the remote process's changes and vice versa
                if (App.getInstance().isMainProcess()) {
                    LogManager.info(TAG, " registerContentObserver " + remoteUri);
                    App.getApplication().getContentResolver().registerContentObserver(
                            remoteUri, true, contentObserver);
                } else {
                    LogManager.info(TAG, " registerContentObserver " + localUri);
                    App.getApplication().getContentResolver().registerContentObserver(
                            localUri, true, contentObserver);
                }
            }
            map.clear();
            map2.clear();
            cursor = App.getApplication()
                    .getContentResolver()
                    .query(localUri, null, null, null, null);
            // A null cursor makes this call throw; the catch block logs it and the maps stay
            // cleared.
            while (cursor.moveToNext()) {
                long time = cursor.getLong(cursor.getColumnIndex("createtime"));
                long lastUseTime = cursor.getLong(cursor
                        .getColumnIndex("lastusetime"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                String path = cursor.getString(cursor
                        .getColumnIndex("filepath"));
                long rid = cursor.getLong(cursor.getColumnIndex("rid"));
                cursor.getInt(cursor.getColumnIndex("cachetype"));
                DownloadedItem downloadedItem = new DownloadedItem();
                downloadedItem.setSize(size);
                downloadedItem.setTime(time);
                downloadedItem.setLastUseTime(lastUseTime);
                downloadedItem.setFilePath(path);
                downloadedItem.setRid(rid);
                // A later row with the same rid or path overwrites the earlier entry. For example,
                // rows (rid 7, "/a/x.song") then (rid 7, "/a/y.song") leave map {7 -> y item} and
                // map2 {"/a/x.song" -> 7, "/a/y.song" -> 7}.
                map.put(rid, downloadedItem);
                map2.put(path, rid);
            }

        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, "list ", e);
        } finally {

            // Runs on both success and failure so the provider cursor is not left open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        LogManager.info(TAG, "DBUtils.list end");
    }

    /**
     * Returns -1 when the item has no file path or the insert throws, and 0 otherwise. The URI
     * returned by the provider is only logged, so a null result still counts as success.
     */
    public static long insert(DownloadedItem downloadedItem) {
        long ret = -1;
        try {
            LogManager.info(TAG, String.format(
                    "DBUtils.insert downloadItem:%s ", downloadedItem));
            if (StringUtils2.isEmpty(downloadedItem
                    .getFilePath())) {
                return ret;
            }
            ContentValues values = new ContentValues();
            values.put("createtime", downloadedItem.getTime());
            values.put("lastusetime", downloadedItem.getLastUseTime());
            values.put("size", downloadedItem.getSize());
            values.put("filepath", downloadedItem.getFilePath());
            values.put("rid", downloadedItem.getRid());
            // Every row inserted here gets cachetype 3. listItems reads that column back but does
            // not store it on the item.
            values.put("cachetype", 3);

            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
                    "download_when_play_list");

            Uri insertUri = App.getApplication()
                    .getContentResolver().insert(uri, values);
            LogManager.info(TAG, "update insertUri:" + insertUri);

            // Same song-only rule as deleteItem, so inserting a non-song path changes the table
            // without telling the other process.
            if (!TextUtils.isEmpty(downloadedItem.getFilePath())
                    && downloadedItem.getFilePath().endsWith("song")) {
                notifyChange();
            }
            ret = 0;

        } catch (Exception e) {
            LogManager.errorWithThrowable(TAG, "insert", e);
        }

        LogManager.info(TAG, "DBUtils.insert end");
        return ret;
    }

    /**
     * Posts on the URI that the other side observes. Main-process writes go out on localUri, which
     * only non-main processes watch, so a process is not woken by its own changes.
     */
    private static void notifyChange() {
        if (App.getInstance().isMainProcess()) {
            LogManager.info(TAG, " notifyChange " + localUri);
            App.getApplication().getContentResolver().notifyChange(localUri, null);
        } else {
            LogManager.info(TAG, " notifyChange " + remoteUri);
            App.getApplication().getContentResolver().notifyChange(remoteUri, null);
        }
    }

    /**
     * Scans every row and compares paths in Java rather than with a selection. Returns 1 only when
     * the file exists on disk and some row's path equals it exactly. Otherwise it returns 0,
     * including when the scan throws. For example, a stored row for a deleted file gives 0.
     */
    public static long queryByFilepath(String filepath) {
        LogManager.info(TAG, "DBUtils.queryByFilepath");
        Cursor cursor = null;
        boolean ret = false;
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
                    "download_when_play_list");
            cursor = App.getApplication()
                    .getContentResolver()
                    .query(uri, null, null, null, null);
            String path = null;
            while (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex("filepath"));
                // The existence check runs again for each row. A missing file therefore fails
                // every comparison, and the loop reads the whole cursor.
                if (FileUtils.isExist(filepath) && filepath.equals(path)) {
                    ret = true;
                    break;
                }
            }
            LogManager.info("kwtest", "queryByFilepath count:" + (ret ? 1 : 0));
        } catch (Exception e) {
            LogManager.error(TAG, "queryByFilepath e:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        LogManager.info(TAG, "DBUtils.queryByFilepath end");
        return ret ? 1 : 0;
    }

    /**
     * Scans the full table and stops at the first row whose rid matches. Returns 1 if one is
     * found, and 0 if none matches or the query fails.
     */
    public static long queryByRid(long rid) {
        LogManager.info(TAG, "DBUtils.queryByRid");
        Cursor cursor = null;
        boolean ret = false;
        try {
            Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
                    "download_when_play_list");
            cursor = App.getApplication()
                    .getContentResolver()
                    .query(uri, null, null, null, null);
            long trid = 0;
            while (cursor.moveToNext()) {
                trid = cursor.getLong(cursor.getColumnIndex("rid"));
                if (trid == rid) {
                    ret = true;
                    break;
                }
            }
            LogManager.info("kwtest", "queryByRid count:" + (ret ? 1 : 0));
        } catch (Exception e) {
            LogManager.error(TAG, "queryByRid e:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        LogManager.info(TAG, "DBUtils.queryByRid end");
        return ret ? 1 : 0;
    }

    /**
     * A null old item means insert, and that path returns insert's -1 or 0. Otherwise only
     * changed fields are written, and the old item is updated in place to match. The row is found
     * by the new item's rid. For example, with old lastusetime 100 and size 5000, and new
     * lastusetime 200 and size 3000, only lastusetime=200 is written, because size never shrinks.
     */
    public static long update(DownloadedItem oldDownloadedItem,
                               DownloadedItem newDownloadedItem) {
        LogManager.info(TAG, "DBUtils.update");
        long r = 0;

        // The row is selected by the new item's rid. The old item's rid is never consulted, so the
        // two items are assumed to describe the same record.
        String[] param = new String[1];
        param[0] = String.valueOf(newDownloadedItem.getRid());

        ContentValues values = new ContentValues();
        String filePath;
        // The insert branch returns before the try block, so insert's own -1 or 0 is passed
        // straight through.
        if (oldDownloadedItem == null) {
            return insert(newDownloadedItem);
        } else {
            if (oldDownloadedItem.getLastUseTime() < newDownloadedItem
                    .getLastUseTime()) {
                values.put("lastusetime", newDownloadedItem.getLastUseTime());
                oldDownloadedItem.setLastUseTime(newDownloadedItem
                        .getLastUseTime());
            }
            filePath = newDownloadedItem.getFilePath();
            // An empty new path never overwrites the stored one; only a non-empty, different path
            // is written.
            if (!TextUtils.isEmpty(filePath)
                    && !filePath.equals(oldDownloadedItem.getFilePath())) {
                values.put("filepath", newDownloadedItem.getFilePath());
                oldDownloadedItem.setFilePath(newDownloadedItem.getFilePath());
            }
            if (oldDownloadedItem.getSize() < newDownloadedItem.getSize()) {
                values.put("size", newDownloadedItem.getSize());
                oldDownloadedItem.setSize(newDownloadedItem.getSize());
            }
        }
        try {
            // With no changed fields the provider is not called, but r is still set to 1 below.
            // The method returns 1 whenever no exception occurs, regardless of how many rows the
            // update touched.
            if (values.size() > 0) {
                Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
                        "download_when_play_list");
                int row = App.getApplication().getContentResolver()
                        .update(uri, values, "rid =?", param);
                LogManager.info(TAG, "update rid:" + newDownloadedItem.getRid()
                        + " column count:" + values.size() + " row: " + row);
                // Notifies only when this update changed the file path to one ending in "song".
                // Changes to lastusetime or size alone stay silent.
                if (values.containsKey("filepath") && !TextUtils.isEmpty(filePath)
                        && filePath.endsWith("song")) {
                    notifyChange();
                }
            }
            r = 1;
        } catch (Exception e) {
            LogManager.error(TAG, "update e:" + e);
        }

        LogManager.info(TAG, "update column count:" + values.size() + " ret: " + r);
        return r;
    }

}
