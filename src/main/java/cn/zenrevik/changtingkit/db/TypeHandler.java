package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * Reads and writes a field whose type DbEntityUtils does not map itself. Each method returns true
 * when it handled the field.
 */
public interface TypeHandler {

    boolean readField(Cursor cursor, Object entity, Field field)
            throws IllegalArgumentException, IllegalAccessException;

    boolean writeField(ContentValues values, Object entity, Field field)
            throws IllegalArgumentException, IllegalAccessException;
}
