/*
 * Singleton SQLiteOpenHelper for the app database at schema version 1. init must run before
 * getInstance, which throws otherwise; init also registers a DownloadStateHandler so that
 * DownloadState fields can be read and written. When the database is first created, onCreate
 * builds the tables for download tasks, chapters, books and recents from their annotations, plus a
 * second chapter-shaped table for the now-playing list.
 */
package cn.zenrevik.changtingkit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;

public class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = DbHelper.class.getSimpleName();
    /**
     * Set only by init; each init call creates a new helper and registers one more handler.
     */
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, "KwChangTing.db", null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        String sql = DbEntityUtils.createTableSql(DownloadTask.class);
        LogManager.info(TAG, "sql: " + sql);
        db.execSQL(sql);
        String sql2 = DbEntityUtils.createTableSql(ChapterBean.class);
        LogManager.info(TAG, "sql2: " + sql2);
        db.execSQL(sql2);
        String sql3 = DbEntityUtils.createTableSql(BookBean.class);
        LogManager.info(TAG, "sql3: " + sql3);
        db.execSQL(sql3);

        // The recents table gets one column beyond RecentBean's annotated fields, recent_type,
        // which RecentDaoImpl fills through extra ContentValues.
        Class<RecentBean> clazz = RecentBean.class;
        DbTable recentTable = clazz.getAnnotation(DbTable.class);
        String sql4 = DbEntityUtils.buildCreateTableSql(recentTable.name(), clazz,
                new String[] { "[recent_type] INTEGER NOT NULL" });
        LogManager.info(TAG, "sql3: " + sql4);
        db.execSQL(sql4);

        // Has the same columns as the chapter table under another name, so ChapterBean rows can be
        // stored there through insertEntityInto.
        String sql5 = DbEntityUtils.buildCreateTableSql("changting_now_playing",
                ChapterBean.class, null);
        LogManager.info(TAG, "sql4: " + sql5);
        db.execSQL(sql5);
    }

    public static DbHelper getInstance() {

        if (instance == null) {
            throw new RuntimeException("未调用init方法初始化");
        }
        return instance;
    }

    public static void init(Context context) {

        instance = new DbHelper(context);
        TypeHandlerRegistry.getInstance().register(new DownloadStateHandler());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createTables(db);
    }

    /**
     * The constructor fixes the version at 1, so this is not reached for databases made by this
     * helper, and onCreate runs only when the database file is new.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
