/*
 * Stores recent-listening records, the now-playing chapter list and books through DbEntityUtils.
 * Recent rows carry a recent_type column that RecentBean does not declare; it is supplied as extra
 * ContentValues on insert and update, and used to filter lists. Table names come from DbTable
 * annotations, except the now-playing table, which is named directly. Every method fetches the
 * writable database from DbHelper, so DbHelper.init must already have run.
 */
package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.Collection;
import java.util.List;

public class RecentDaoImpl implements RecentDao {

    private static final String TAG = "j";

    private SQLiteDatabase getWritableDb() {

        return DbHelper.getInstance().getWritableDatabase();
    }

    /**
     * With clearData false, the chapters are appended to what is already stored. Returns true for
     * any non-empty list, even if single inserts fail. Returns false for a null or empty list,
     * after any clearing has already been done.
     */
    @Override
    public boolean saveNowPlaying(List<ChapterBean> chapters, boolean clearData) {

        SQLiteDatabase db = getWritableDb();
        if (clearData) {
            // 清空旧数据
            DbEntityUtils.deleteRows(db, "changting_now_playing", null, null);
        }

        if (chapters != null && chapters.size() > 0) {
            for (ChapterBean chapterBean : chapters) {
                DbEntityUtils.insertEntityInto("changting_now_playing", db, chapterBean);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean deleteRecents(List<RecentBean> recents) {

        SQLiteDatabase db = getWritableDb();
        if (recents != null && recents.size() > 0) {
            // The table is taken from the first element's runtime class, and every element is
            // deleted from that one table.
            DbTable recentTable = recents.get(0).getClass().getAnnotation(DbTable.class);
            String tableName = recentTable.name();
            for (RecentBean recent : recents) {
                // Deletion is by book_id, so every recent row for that book goes, not just the one
                // passed in.
                DbEntityUtils.deleteRows(db, tableName, "book_id =? ",
                        new String[] { String.valueOf(recent.bookId) });
            }
            return true;
        }
        return false;
    }

    @Override
    public BookBean getBookForRecent(RecentBean r) {
        List<BookBean> beans =
                DbEntityUtils.queryList(getWritableDb(), BookBean.class, "book_id = ?",
                        new String[] { String.valueOf(r.bookId) });

        return beans != null && beans.size() > 0 ? beans.get(0) : null;
    }

    @Override
    public boolean updateRecentType(List<RecentBean> recents, int type) {

        if (recents != null && recents.size() > 0) {
            for (RecentBean recent : recents) {
                // Each record goes through saveRecent's update-or-insert; the result is true for
                // any non-empty list, whatever each call returns.
                saveRecent(recent, type);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean deleteBookRecords(BookBean book) {

        SQLiteDatabase db = getWritableDb();
        DbTable table = book.getClass().getAnnotation(DbTable.class);
        if (table == null) {
            return false;
        }
        // Deletes from the book class's own table by mBookId and returns true even when no row
        // matched.
        DbEntityUtils.deleteRows(db, table.name(), "book_id =? ",
                new String[] { String.valueOf(book.mBookId) });
        return true;
    }

    @Override
    public List<RecentBean> getRecentsByType(int type) {

        return DbEntityUtils.queryList(getWritableDb(), RecentBean.class, "recent_type = ?",
                new String[] { String.valueOf(type) });
    }

    @Override
    public boolean saveRecents(Collection<RecentBean> recents) {

        SQLiteDatabase db = getWritableDb();
        if (recents != null && recents.size() > 0) {
            ContentValues values = new ContentValues();
            // Every record is inserted with recent_type 1. Unlike saveRecent there is no update
            // first, so an insert that hits a constraint returns -1, which is ignored.
            values.put("recent_type", 1);
            for (RecentBean recentBean : recents) {
                DbEntityUtils.insertEntityWithValues(db, recentBean, values);
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean saveRecent(RecentBean recent, int type) {

        SQLiteDatabase db = getWritableDb();
        ContentValues values = new ContentValues();
        values.put("recent_type", type);
        // Tries an update by book_id first; updateEntity gives -1 without DbTable and otherwise
        // the number of rows changed. For example, the first call for book 7 changes 0 rows and so
        // inserts; a later call changes 1 row and returns true without inserting. The variable
        // holds either a row count or a new row id, and both are positive on success.
        long rowId =
                DbEntityUtils.updateEntity(db, recent, values, "book_id = ?",
                        new String[] { String.valueOf(recent.bookId) });
        if (rowId <= 0) {
            LogManager.info(TAG, "recent bean 还不存在，做插入操作");
            rowId = DbEntityUtils.insertEntityWithValues(db, recent, values);
        }
        return rowId > 0;
    }

    @Override
    public boolean clearRecents() {

        SQLiteDatabase db = getWritableDb();
        DbTable recentTable = RecentBean.class.getAnnotation(DbTable.class);
        int count = DbEntityUtils.deleteRows(db, recentTable.name(), null, null);
        // False when the table was already empty.
        return count > 0;
    }

    @Override
    public List<ChapterBean> getNowPlaying() {

        SQLiteDatabase db = getWritableDb();
        return DbEntityUtils.queryListFromTable(db, "changting_now_playing", ChapterBean.class,
                null, null);
    }

    @Override
    public boolean saveBook(BookBean book) {
        SQLiteDatabase db = getWritableDb();
        // Returns true even if the insert failed.
        DbEntityUtils.insertEntity(db, book);
        return true;
    }

    @Override
    public List<RecentBean> getRecentHistory() {

        SQLiteDatabase db = getWritableDb();
        // Only recent types 1 and 3 are returned, newest last_access_time first.
        return DbEntityUtils.queryListOrdered(db,
                RecentBean.class.getAnnotation(DbTable.class).name(), RecentBean.class,
                "recent_type = ? OR recent_type = ?",
                new String[] { String.valueOf(1),
                        String.valueOf(3) },
                "last_access_time DESC");
    }

}
