/*
 * Maps classes whose public fields carry DbColumn annotations onto SQLite rows by reflection.
 * readEntity turns the row under a cursor into a new instance, and toContentValues turns an
 * instance into column values. buildCreateTableSql turns the annotations into a CREATE TABLE
 * statement. The insert, query and update helpers combine these with SQLiteDatabase calls, taking
 * the table name from the class's DbTable annotation unless a name is passed in. Field types other
 * than String, the numeric and boolean primitives and their wrappers go to the shared
 * TypeHandlerRegistry, so a handler must be registered before such fields are read or written.
 */
package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.LogManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DbEntityUtils {

    private static final String TAG = "d";

    /**
     * Passes straight through to SQLiteDatabase.delete and returns the number of rows deleted; a
     * null whereClause deletes every row of the table.
     */
    public static int deleteRows(SQLiteDatabase db, String tableName, String whereClause,
            String[] whereArgs) {

        return db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Builds one entity from the row the cursor currently points at, so the caller must already
     * have positioned it, for example with moveToNext. Returns null only when the class cannot be
     * created through its no-argument constructor. A failure on a single field is logged and
     * leaves that field at its default, so a partly filled object can still be returned.
     */
    public static <T> T readEntity(Cursor cursor, Class<T> clz) {

        Object t = null;
        try {
            t = clz.newInstance();
        } catch (Exception e) {
            t = null;
            LogManager.warn(TAG, e.getMessage());
        }

        if (t == null) {
            return null;
        }

        // getFields lists only public fields, inherited ones included, so annotated fields that
        // are not public are never filled.
        Field[] fields = clz.getFields();
        if (fields == null || fields.length <= 0) {
            return (T) t;
        }

        for (Field f : fields) {
            DbColumn column = f.getAnnotation(DbColumn.class);
            if (column == null) {
                continue;
            }
            Class type = f.getType();
            f.setAccessible(true);
            // Types are matched by name: primitives report names such as "int" and wrappers report
            // fully qualified names, so each branch checks both forms.
            String tn = type.getName();
            try {
                String columnName = column.name();
                if (String.class.getName().equals(tn)) {

                    // If the column is missing from the result set, any exception the getter
                    // throws is caught below and only logged, and the field keeps its default.
                    f.set(t, cursor.getString(cursor.getColumnIndex(columnName)));
                } else if ("int".equals(tn) || Integer.class.getName().equals(tn)) {

                    f.set(t, cursor.getInt(cursor.getColumnIndex(columnName)));
                } else if ("long".equals(tn) || Long.class.getName().equals(tn)) {
                    f.set(t, cursor.getLong(cursor.getColumnIndex(columnName)));
                } else if ("float".equals(tn) || Float.class.getName().equals(tn)) {
                    f.set(t, cursor.getFloat(cursor.getColumnIndex(columnName)));
                } else if ("double".equals(tn) || Double.class.getName().equals(tn)) {
                    f.set(t, cursor.getDouble(cursor.getColumnIndex(columnName)));

                } else if ("byte".equals(tn) || Byte.class.getName().equals(tn)) {
                    // Byte fields are stored as integers and narrowed on read; for example, a
                    // stored 300 becomes (byte) 44.
                    f.set(t, (byte) (cursor.getInt(cursor.getColumnIndex(columnName))));
                } else if ("boolean".equals(tn) || Boolean.class.getName().equals(tn)) {
                    // Booleans are stored as integers: any non-zero value reads as true and 0
                    // reads as false.
                    f.set(t, cursor.getInt(cursor.getColumnIndex(columnName)) != 0);
                } else {

                    // All other types, DownloadState among them, are offered to the registered
                    // handlers; false means no handler claimed the field.
                    if (!TypeHandlerRegistry.getInstance().readField(cursor, t, f)) {
                        LogManager.warn(TAG, columnName + "的类型: " + tn + " 不支持");
                    }
                }
            } catch (Exception e) {
                LogManager.warn(TAG, e.getMessage());
            }

        }

        return (T) t;
    }

    /**
     * Collects the instance's annotated public fields into ContentValues keyed by column name,
     * skipping autoincrement columns so that SQLite assigns them. Returns null when the class has
     * no public fields at all. A class with public fields but no annotated ones yields an empty
     * ContentValues.
     */
    public static ContentValues toContentValues(Object obj) {

        ContentValues values = null;
        Field[] fields = obj.getClass().getFields();

        if (fields == null || fields.length <= 0) {
            return null;
        }
        values = new ContentValues();

        for (Field f : fields) {
            DbColumn column = f.getAnnotation(DbColumn.class);
            if (column == null || column.autoIncrement()) {
                continue;
            }
            String type = f.getType().getName();
            f.setAccessible(true);
            try {
                String columnName = column.name();
                if (String.class.getName().equals(type)) {

                    Object v = f.get(obj);
                    // A null string is stored as an explicit null rather than left out.
                    values.put(columnName, v != null ? v.toString() : null);
                } else if ("int".equals(type) || Integer.class.getName().equals(type)) {
                    // Casting the boxed result of f.get to the wrapper type picks the matching put
                    // overload; a null wrapper field is put as null.
                    values.put(columnName, (Integer) f.get(obj));
                } else if ("long".equals(type) || Long.class.getName().equals(type)) {
                    values.put(columnName, (Long) f.get(obj));
                } else if ("float".equals(type) || Float.class.getName().equals(type)) {
                    values.put(columnName, (Float) f.get(obj));
                } else if ("double".equals(type) || Double.class.getName().equals(type)) {
                    values.put(columnName, (Double) f.get(obj));
                } else if ("byte".equals(type) || Byte.class.getName().equals(type)) {
                    values.put(columnName, (Byte) f.get(obj));
                } else if ("boolean".equals(type) || Boolean.class.getName().equals(type)) {
                    // Booleans stay Boolean in ContentValues and SQLite receives them as 1 or 0,
                    // which matches the non-zero test in readEntity.
                    values.put(columnName, (Boolean) f.get(obj));
                } else {

                    // writeField is called even when the field holds null; DownloadStateHandler
                    // returns false for a null value, so that column is left out of the values and
                    // only the warning is logged.
                    if (!TypeHandlerRegistry.getInstance().writeField(values, obj, f)) {
                        LogManager.warn(TAG, columnName + "的类型: " + type + " 不支持");
                    }
                }
            } catch (Exception e) {
                LogManager.warn(TAG, e.getMessage());
            }
        }

        return values;
    }

    /**
     * Returns null for a class without DbTable; otherwise it delegates with no extra column
     * definitions.
     */
    public static String createTableSql(Class clz) {

        DbTable table = (DbTable) clz.getAnnotation(DbTable.class);
        if (table == null) {
            return null;
        }
        String tableName = table.name();
        return buildCreateTableSql(tableName, clz, null);
    }

    /**
     * Emits one column definition per annotated public field, in whatever order getFields reports
     * them, then appends each extra definition verbatim. Every entry is followed by a comma: a
     * plain column x gives "[x] <sqlType> ,", so the text ends in ",)" until the replace below
     * turns it into ")".
     */
    public static String buildCreateTableSql(String tableName, Class clz,
            String[] addtionalColumnsDefs) {

        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS [");
        sb.append(tableName);
        sb.append("] (");

        Field[] cfields = clz.getFields();

        if (cfields != null && cfields.length > 0) {

            for (Field f : cfields) {
                DbColumn column = f.getAnnotation(DbColumn.class);
                if (column == null) {
                    continue;
                }
                f.setAccessible(true);
                String name = column.name();
                boolean notNull = column.notNull();
                boolean primaryKey = column.primaryKey();

                boolean autoInc = column.autoIncrement();
                boolean unique = column.unique();
                boolean isReference = column.reference();
                DbColumn.Type type = column.type();
                sb.append("[");
                sb.append(name);
                sb.append("]");
                sb.append(" ");
                sb.append(type.sqlType());
                sb.append(" ");

                // Primary-key and unique columns always get NOT NULL. notNull and reference only
                // affect plain columns, and a primary key ignores unique.
                if (primaryKey) {
                    sb.append("NOT NULL ");
                    sb.append("PRIMARY KEY ");
                    if (autoInc) {
                        sb.append("AUTOINCREMENT ");
                    }
                } else if (unique) {
                    sb.append("NOT NULL ");
                    sb.append("UNIQUE ");
                } else {
                    if (notNull || isReference) {
                        sb.append("NOT NULL ");
                    }
                }
                sb.append(",");
            }
        }

        if (addtionalColumnsDefs != null && addtionalColumnsDefs.length > 0) {

            for (String def : addtionalColumnsDefs) {
                sb.append(def);
                sb.append(",");
            }
        }
        sb.append(")");
        String sql = sb.toString();
        // With no columns at all, no comma is emitted and the result ends in "()".
        sql = sql.replace(",)", ")");
        return sql;
    }

    /**
     * Uses the class's DbTable name and returns -1 when the class has none.
     */
    public static long insertEntity(SQLiteDatabase db, Object entity) {

        return insertEntityWithValues(db, entity, null);
    }

    public static long insertEntityWithValues(SQLiteDatabase db, Object entity,
            ContentValues addtionalValues) {

        DbTable table = entity.getClass().getAnnotation(DbTable.class);
        if (table == null) {
            return -1;
        }
        return insertRow(table.name(), db, entity, addtionalValues);
    }

    public static long insertEntityInto(String table, SQLiteDatabase db, Object entity) {
        return insertRow(table, db, entity, null);
    }

    /**
     * The extra values are merged after the entity's own, so a key present in both takes the extra
     * value. The insert aborts on a constraint conflict; insertWithOnConflict returns -1 on
     * failure, and any thrown exception is swallowed, so the result stays -1.
     */
    public static long insertRow(String table, SQLiteDatabase db, Object entity,
            ContentValues addtionalValues) {

        ContentValues values = toContentValues(entity);
        if (addtionalValues != null) {
            values.putAll(addtionalValues);
        }
        long rowId = -1;
        try {
            rowId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_ABORT);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return rowId;
    }

    /**
     * Runs the SQL as given, with no bind arguments, and maps each row through readEntity; rows
     * whose entity cannot be created are dropped. Only the columns named in the class's
     * annotations are read, so with a join whose tables share a column name, the index
     * getColumnIndex picks decides which table's value is used.
     */
    public static <T> List<T> queryRawList(SQLiteDatabase db, Class<T> clz, String sql) {

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor == null) {

            return null;
        }
        List<T> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            T t = readEntity(cursor, clz);
            if (t != null) {
                result.add(t);
            }
        }

        // Errors from close are ignored, so the list already built is still returned.
        if (!cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }

        return result;
    }

    public static <T> List<T> queryList(SQLiteDatabase db, Class<T> clz, String whereClause,
            String[] whereArgs) {

        return queryListFromTable(db, null, clz, whereClause, whereArgs);
    }

    public static <T> List<T> queryListFromTable(SQLiteDatabase db, String table, Class<T> clz,
            String whereClause, String[] whereArgs) {

        return queryListOrdered(db, table, clz, whereClause, whereArgs, null);
    }

    /**
     * A null table falls back to the class's DbTable name, so the annotation must then be present.
     * Null columns selects every column, and a null orderBy leaves the row order to SQLite.
     */
    public static <T> List<T> queryListOrdered(SQLiteDatabase db, String table, Class<T> clz,
            String whereClause, String[] whereArgs, String orderBy) {

        if (table == null) {
            DbTable dbTable = clz.getAnnotation(DbTable.class);
            table = dbTable.name();
        }
        Cursor cursor = db.query(table, null, whereClause, whereArgs, null, null, orderBy);
        if (cursor == null) {

            return null;
        }
        List<T> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            T t = readEntity(cursor, clz);
            if (t != null) {
                result.add(t);
            }
        }

        if (!cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * Writes every non-autoincrement annotated field, plus the extra values, into all rows
     * matching whereClause. Returns -1 when the class has no DbTable; otherwise it returns the
     * number of rows changed, which is 0 when nothing matched.
     */
    public static int updateEntity(SQLiteDatabase db, Object entity,
            ContentValues addtionalValues, String whereClause, String[] whereArgs) {
        DbTable table = entity.getClass().getAnnotation(DbTable.class);
        if (table == null) {
            return -1;
        }
        ContentValues values = toContentValues(entity);
        if (addtionalValues != null) {

            values.putAll(addtionalValues);
        }
        return db.update(table.name(), values, whereClause, whereArgs);
    }

    public static int updateEntityWhere(SQLiteDatabase db, Object entity, String whereClause,
            String[] whereArgs) {
        return updateEntity(db, entity, null, whereClause, whereArgs);
    }

}
