package cn.zenrevik.base.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The upgrade steps of the app database. onUpgrade has already run onCreate, so every table of
 * the current schema exists; a step brings the tables an older version created up to the
 * current columns by adding the ones they lack. The schema is read from onCreate itself, run on
 * an in-memory database, so the steps follow the current schema. Once a step has run, the later
 * ones find nothing left to add.
 */
public class DbMigration {
    private static final DbMigration instance = new DbMigration();

    public static DbMigration getInstance() {
        return instance;
    }

    public void migrateToV2(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV3(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV4(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV6(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV7(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV8(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV9(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV10(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV11(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV12(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV13(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV14(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV15(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV16(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV17(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV18(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV19(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void migrateToV20(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    private void addMissingColumns(SQLiteDatabase db) {
        SQLiteDatabase current = SQLiteDatabase.create(null);
        try {
            DatabaseManager.getInstance().onCreate(current);
            Cursor tables = current.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
            try {
                while (tables.moveToNext()) {
                    String table = tables.getString(0);
                    if (table.startsWith("sqlite_") || table.equals("android_metadata")) {
                        continue;
                    }
                    Set<String> present = columns(db, table, null);
                    columns(current, table, present == null ? null : new ColumnAdder(db, table, present));
                }
            } finally {
                tables.close();
            }
        } finally {
            current.close();
        }
    }

    /**
     * The column names of table; with an adder, each column is also handed to it with its type.
     */
    private static Set<String> columns(SQLiteDatabase db, String table, ColumnAdder adder) {
        Set<String> names = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info([" + table + "])", null);
        try {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                names.add(name);
                if (adder != null) {
                    adder.add(name, c.getString(c.getColumnIndexOrThrow("type")));
                }
            }
        } finally {
            c.close();
        }
        return names;
    }

    /** Adds to an existing table the columns it lacks. */
    private static final class ColumnAdder {
        private final SQLiteDatabase db;
        private final String table;
        private final Set<String> present;

        ColumnAdder(SQLiteDatabase db, String table, Set<String> present) {
            this.db = db;
            this.table = table;
            this.present = present;
        }

        void add(String column, String type) {
            if (present.contains(column)) {
                return;
            }
            LogManager.info("DbMigration", "add column " + table + "." + column);
            db.execSQL("ALTER TABLE [" + table + "] ADD COLUMN [" + column + "] " + type);
            present.add(column);
        }
    }
}
