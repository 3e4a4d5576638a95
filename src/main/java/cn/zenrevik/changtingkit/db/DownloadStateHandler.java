/*
 * Type handler that stores DownloadState fields as the integer from getValue and rebuilds them
 * with DownloadState.fromValue. Both methods claim a field only when its declared type is exactly
 * DownloadState, and return false otherwise so the registry can try other handlers.
 */
package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.zenrevik.mod.download.DownloadState;

import java.lang.reflect.Field;

public class DownloadStateHandler implements TypeHandler {

    @Override
    public boolean readField(Cursor cursor, Object entity, Field field)
            throws IllegalArgumentException, IllegalAccessException {

        boolean rc = false;
        String type = field.getType().getName();
        field.setAccessible(true);
        if (type.equals(DownloadState.class.getName())) {
            // The column name comes from the field's DbColumn annotation, which readEntity has
            // already checked is present.
            field.set(entity, DownloadState.fromValue(
                    cursor.getInt(cursor.getColumnIndex(field.getAnnotation(DbColumn.class).name()))));
            rc = true;
        }

        return rc;

    }

    @Override
    public boolean writeField(ContentValues values, Object entity, Field field)
            throws IllegalArgumentException, IllegalAccessException {

        boolean rc = false;

        String type = field.getType().getName();
        field.setAccessible(true);
        if (type.equals(DownloadState.class.getName())) {
            Object obj = field.get(entity);
            // A null state is not written and false is returned, so toContentValues leaves the
            // column out and logs it as unsupported.
            if (obj != null) {
                DownloadState state = (DownloadState) obj;
                values.put(field.getAnnotation(DbColumn.class).name(), state.getValue());
                rc = true;
            }
        }

        return rc;
    }

}
