/*
 * Opens and keeps one SQLite database for the app through a single DatabaseManager built by init
 * and then read through getInstance. Building the instance opens the database for writing, which
 * on a fresh file runs onCreate and on an older file runs onUpgrade. onUpgrade runs the whole
 * onCreate schema again, sends a database event through MessageManager, and then migrate walks the
 * version steps in ascending order. The database handle is static and shared by all callers, and
 * lock/unlock give callers one reentrant lock to serialize their own work on it.
 */
package cn.zenrevik.base.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.DeviceUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import event.EventType;
import app.message.MessageManager;
import app.listener.MultiListener;

/**
 * Extends SQLiteOpenHelper so the platform compares the stored schema version with the version
 * field and chooses onCreate, onUpgrade or onDowngrade when the database is first opened.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Stays null until init runs, so getInstance before init returns null.
     */
    private static DatabaseManager instance = null;
    /**
     * Public and not final, so a new value only changes the opened file if it is set before init
     * builds the instance.
     */
    public static String databaseName = "kwmusiccar.db"; // 文件名为kwmusiccar.db

    /**
     * Columns are identical to createFmRecentSql; only the table name differs, so a column added
     * to one needs the same change in the other to keep the two tables alike.
     */
    public static String createFmCurlistSql = "CREATE TABLE IF NOT EXISTS [fm_curlist_table] ("
            + "[channel_name]\tTEXT NOT NULL, "
            + "[channel_image_url] TEXT , "
            + "[hz] TEXT , "
            + "[flow_url]\tTEXT NOT NULL, "
            + "[category_key] INTEGER , "
            + "[program_key] INTEGER , "
            + "[program_name] TEXT , "
            + "[listener_count] INTEGER , "
            + "[location_key] INTEGER , "
            + "[channel_key] TEXT , "
            + "[program_compere] INTEGER "
            + ")";
    public static String createFmRecentSql = "CREATE TABLE IF NOT EXISTS [fm_recent_table] ("
            + "[channel_name]\tTEXT NOT NULL, "
            + "[channel_image_url] TEXT , "
            + "[hz] TEXT , "
            + "[flow_url]\tTEXT NOT NULL, "
            + "[category_key] INTEGER , "
            + "[program_key] INTEGER , "
            + "[program_name] TEXT , "
            + "[listener_count] INTEGER , "
            + "[location_key] INTEGER , "
            + "[channel_key] TEXT , "
            + "[program_compere] INTEGER "
            + ")";

    // 数据库版本号
    private static final int version = 20;

    /**
     * Static and set only by the constructor; it stays null if opening the database threw an
     * SQLException.
     */
    private static SQLiteDatabase database;

    /**
     * Belongs to the instance and is created at the end of the constructor.
     */
    private Lock lock = null;

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls do nothing, even when given a different
     * Context. The check and the assignment are not synchronized with each other.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
    }

    /**
     * Static so it can run inside onUpgrade with the database that SQLiteOpenHelper passes in.
     * Each step whose target is above oldVersion runs, in ascending order, so a database at 17
     * going to 20 runs the V18, V19 and V20 steps.
     */
    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 配置了强制版本号时，以它作为旧版本号
        int updateTypeCodeB = DeviceUtil.getTypeCodeB();

        // A value of zero or more from DeviceUtil.getTypeCodeB replaces the stored version. A
        // value of 5 runs every step from V6 through V20, and a value of 20 or more runs no step.
        // A negative value keeps the version passed in.
        if (updateTypeCodeB >= 0) {
            Log.i("DatabaseCenter", "强制更新数据ver：" + updateTypeCodeB);
            oldVersion = updateTypeCodeB;
        }

        // When the forced value is not below newVersion, every step is skipped, even though
        // onUpgrade has already rebuilt any missing tables.
        if (oldVersion < newVersion) {
            if (oldVersion < 2) {
                DbMigration.getInstance().migrateToV2(db);
            }
            if (oldVersion < 3) {
                DbMigration.getInstance().migrateToV3(db);
            }
            if (oldVersion < 4) {
                DbMigration.getInstance().migrateToV4(db);
            }
            // The checks go from 4 to 6 with no step for 5, so a database at 4 or 5 runs the V6
            // step next.
            if (oldVersion < 6) {
                DbMigration.getInstance().migrateToV6(db);
            }
            if (oldVersion < 7) {
                DbMigration.getInstance().migrateToV7(db);
            }
            if (oldVersion < 8) {
                DbMigration.getInstance().migrateToV8(db);
            }
            if (oldVersion < 9) {
                DbMigration.getInstance().migrateToV9(db);
            }
            if (oldVersion < 10) {
                DbMigration.getInstance().migrateToV10(db);
            }
            if (oldVersion < 11) {
                DbMigration.getInstance().migrateToV11(db);
            }
            if (oldVersion < 12) {
                DbMigration.getInstance().migrateToV12(db);
            }
            if (oldVersion < 13) {
                DbMigration.getInstance().migrateToV13(db);
            }
            if (oldVersion < 14) {
                DbMigration.getInstance().migrateToV14(db);
            }
            if (oldVersion < 15) {
                DbMigration.getInstance().migrateToV15(db);
            }

            if (oldVersion < 16) {
                DbMigration.getInstance().migrateToV16(db);
            }

            if (oldVersion < 17) {
                DbMigration.getInstance().migrateToV17(db);
            }

            if (oldVersion < 18) {
                DbMigration.getInstance().migrateToV18(db);
            }

            if (oldVersion < 19) {
                DbMigration.getInstance().migrateToV19(db);
            }
            // A new schema version needs its step added after this one and the version field
            // raised to match, or the step never runs.
            if (oldVersion < 20) {
                DbMigration.getInstance().migrateToV20(db);
            }
        }
    }

    /**
     * The constructor is private, so init is the only way to build an instance.
     */
    private DatabaseManager(Context context) {
        super(context, databaseName, null, version);
        try {
            // Getting the writable database here makes SQLiteOpenHelper run onCreate or onUpgrade
            // during construction, before init returns.
            database = super.getWritableDatabase();
        } catch (SQLException ex) {
            // The failure is only logged; construction goes on and getDatabase then returns null.
            LogFacade.debug("DataBaseManager", "DataBaseManager: " + ex);
        }

        LogFacade.logInfo("DatabaseCenter", "DataBaseManager new");

        // The lock is created after the database is opened, so it does not guard the onCreate or
        // onUpgrade work done during construction.
        lock = new ReentrantLock();
    }

    /**
     * Returns the shared static handle, which is null if opening failed in the constructor.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    // 执行SQL，忽略错误
    private void execSqlSafely(SQLiteDatabase db, String sql) {
        // Any SQLException is dropped, so one failed statement does not stop the rest of onCreate.
        // This also lets onUpgrade run onCreate again on a database whose tables already exist.
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
        }
    }

    /**
     * Every table uses CREATE TABLE IF NOT EXISTS, so running this again over an existing database
     * only adds the tables that are missing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        execSqlSafely(db,
                "CREATE TABLE IF NOT EXISTS [kwhd_list] (" +
                        "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[cloudid] INTEGER NOT NULL, " +
                        "[radioid] INTEGER, " +
                        "[name] TEXT NOT NULL, " +
                        "[showname] TEXT NOT NULL, " +
                        "[uid] INTEGER, " +
                        "[username] TEXT NOT NULL, " +
                        "[type] TEXT NOT NULL, " +
                        "[picture] TEXT NOT NULL, " +
                        "[listpath] TEXT NOT NULL, " +
                        "[version] INTEGER NOT NULL, " +
                        "[syncflag] INTEGER NOT NULL, " +
                        "[listsource] TEXT, " +
                        "[createtime] TEXT)");

        execSqlSafely(
                db,
                "CREATE TABLE IF NOT EXISTS [kwhd_music] (" +
                        "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[listid] INTEGER NOT NULL, " +
                        "[rid] INTEGER, " +
                        "[name] TEXT NOT NULL, " +
                        "[artist] TEXT NOT NULL, " +
                        "[artistid] INTEGER, " +
                        "[album] TEXT NOT NULL, " +
                        "[duration] INTEGER, " +
                        "[hot] INTEGER, " +
                        "[source] TEXT NOT NULL, " +
                        "[resource] TEXT NOT NULL, " +
                        "[hasmv] INTEGER, " +
                        "[mvquality] TEXT NOT NULL," +
                        "[haskalaok] INTEGER, " +
                        "[downsize] INTEGER, " +
                        "[downquality] TEXT NOT NULL, " +
                        "[filepath] TEXT NOT NULL, " +
                        "[fileformat] TEXT NOT NULL, " +
                        "[filesize] INTEGER, " +
                        "[createtime] TEXT, " +
                        "[payflag] TEXT, " +
                        "[ext1] INTEGER," +
                        "[oversea_pay] INTEGER," +
                        "[oversea_copyright] TEXT," +
                        "[musictype] INTEGER," +
                        "[albumid] INTEGER," +
                        "[imageurl] TEXT," +
                        "[tpay] INTEGER," +
                        "[limitQuality] INTEGER," +
                        "[limitQualityMode] INTEGER," +
                        "[psrc] TEXT," +
                        "[isstar] INTEGER," +
                        "[playPay] TEXT," +
                        "[overseasPlayPay] TEXT," +
                        "[downloadPay] TEXT," +
                        "[overseasDownloadPay] TEXT," +
                        "[paytagindex] TEXT)");

        // This index has no IF NOT EXISTS, so when onUpgrade runs onCreate again the statement
        // fails on the existing index and execSqlSafely drops the error.
        execSqlSafely(db, "CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)");

        // The REPLACE conflict rule on file means inserting a row with a file path that is already
        // stored deletes the old row and keeps the new one.
        execSqlSafely(
                db,
                "CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] (" +
                        "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[rid] INTEGER NOT NULL," +
                        "[bitrate] INTEGER NOT NULL, " +
                        "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)");

        // Has no IF NOT EXISTS, so a repeat run fails quietly, the same as LIST_MUSIC_INDEX.
        execSqlSafely(db, "CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)");

        execSqlSafely(
                db,
                "CREATE TABLE IF NOT EXISTS [kwhd_radio] (" +
                        "[ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[ListName] TEXT NOT NULL, " +
                        "[ParentID] INTEGER, " +
                        "[Radio] INTEGER, " +
                        "[ServerID] INTEGER, " +
                        "[Picture] TEXT)");

        // The UNIQUE constraint on filepath has no conflict clause, so a duplicate path fails with
        // SQLite's default ABORT action instead of replacing the row.
        execSqlSafely(
                db,
                "CREATE TABLE IF NOT EXISTS [download_when_play_list] (" +
                        "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[rid] INTEGER NOT NULL, " +
                        "[filepath] TEXT NOT NULL UNIQUE, " +
                        "[createtime] INTEGER NOT NULL, " +
                        "[lastusetime] INTEGER NOT NULL, " +
                        "[cachetype] INTEGER NOT NULL, " +
                        "[size] INTEGER NOT NULL)");


        execSqlSafely(
                db,
                "CREATE TABLE IF NOT EXISTS [mvdown] (" +
                        "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[listid] INTEGER NOT NULL DEFAULT (0), " +
                        "[rid] INTEGER, " +
                        "[name] TEXT NOT NULL, " +
                        "[artist] TEXT NOT NULL, " +
                        "[artistid] INTEGER, " +
                        "[album] TEXT NOT NULL, " +
                        "[duration] INTEGER, " +
                        "[hot] INTEGER, " +
                        "[source] TEXT NOT NULL, " +
                        "[resource] TEXT NOT NULL, " +
                        "[hasmv] INTEGER, " +
                        "[mvquality] TEXT NOT NULL," +
                        "[haskalaok] INTEGER, " +
                        "[downsize] INTEGER, " +
                        "[downquality] TEXT NOT NULL, " +
                        "[filepath] TEXT NOT NULL, " +
                        "[fileformat] TEXT NOT NULL, " +
                        "[filesize] INTEGER, " +
                        "[createtime] TEXT," +
                        "[mviconurl] \t\t\tTEXT)");

        execSqlSafely(
                db,
                "CREATE TABLE IF NOT EXISTS [car_effect] (" +
                        "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[effectid] INTEGER, " +
                        "[name] TEXT," +
                        "[carname] TEXT," +
                        "[EQ0] INTEGER, " +
                        "[EQ1] INTEGER, " +
                        "[EQ2] INTEGER, " +
                        "[EQ3] INTEGER, " +
                        "[EQ4] INTEGER, " +
                        "[EQ5] INTEGER, " +
                        "[EQ6] INTEGER, " +
                        "[EQ7] INTEGER, " +
                        "[EQ8] INTEGER, " +
                        "[EQ9] INTEGER, " +
                        "[LFreqSpkCompMode] INTEGER, " +
                        "[HFreqSpkCompMode] INTEGER, " +
                        "[SpeakerCount] INTEGER, " +
                        "[BassGain] INTEGER, " +
                        "[Clarity] INTEGER, " +
                        "[I360Surround] INTEGER, " +
                        "[showing] INTEGER, " +
                        "[ImgEnhance] INTEGER)");

        // Uses the shared public SQL strings, so the two FM tables are built from the same column
        // list.
        execSqlSafely(db, createFmCurlistSql);
        execSqlSafely(db, createFmRecentSql);

        execSqlSafely(
                db,
                "CREATE TABLE IF NOT EXISTS [table_cloud_task] (" +
                        "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "[cloudid] INTEGER, " +
                        "[uid] INTEGER, " +
                        "[name] TEXT," +
                        "[op] INTEGER NOT NULL, " +
                        "[rids] TEXT " +
                        ")");


        // The id here is a plain INTEGER PRIMARY KEY with no AUTOINCREMENT, unlike the other
        // tables, so the caller may supply the id itself.
        execSqlSafely(db, "CREATE TABLE IF NOT EXISTS [video_download] (" +
                "[id] INTEGER NOT NULL PRIMARY KEY , " +
                "[name] TEXT ," +
                "[type] INTEGER  , " +
                "[quality] INTEGER  , " +
                "[state] INTEGER  , " +
                "[totalSize] INTEGER  , " +
                "[currentSize] INTEGER  , " +
                "[extra] TEXT " +
                ")");
    }

    /**
     * Receives the version stored in the file and the version field.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Running onCreate first makes sure every current table exists before any migration step
        // touches it.
        onCreate(db);
        // The event is sent before migrate runs, and each listener's onDbUpgraded is called
        // through MessageManager.
        MessageManager.getInstance().send(EventType.DATABASE, new MessageManager.MessageTask<MultiListener>() {
            @Override
            public void handle() {
                current.onDbUpgraded();
            }
        });
        // The version passed in from the file is used here, which getTypeCodeB may still replace
        // inside migrate.
        DatabaseManager.migrate(db, oldVersion, newVersion);
    }

    /**
     * Overriding with an empty body stops SQLiteOpenHelper from throwing on an older schema
     * version. The schema is left unchanged, and SQLiteOpenHelper then records the lower version.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    /**
     * The caller argument is not used. Because the lock is reentrant, the same thread may call
     * this more than once, and it needs one unlock for each lock.
     */
    public void lock(String caller) {
        lock.lock();
    }

    /**
     * Must be called by the thread that holds the lock; ReentrantLock throws
     * IllegalMonitorStateException for any other thread.
     */
    public void unlock() {
        lock.unlock();
    }

}
