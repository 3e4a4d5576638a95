/*
 * Process-wide chain of TypeHandlers that also acts as one handler itself. Each read or write asks
 * the registered handlers in registration order and stops at the first one that returns true. It
 * returns false when the list is empty or no handler claims the field, and exceptions from a
 * handler propagate to the caller.
 */
package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TypeHandlerRegistry implements TypeHandler {

    private static final TypeHandlerRegistry INSTANCE = new TypeHandlerRegistry();
    /**
     * Keeps registration order, which is the order handlers are asked.
     */
    private List<TypeHandler> handlers = new ArrayList<TypeHandler>();

    public static TypeHandlerRegistry getInstance() {

        return INSTANCE;
    }

    private TypeHandlerRegistry() {

    }

    @Override
    public boolean readField(Cursor cursor, Object entity, Field field)
            throws IllegalArgumentException, IllegalAccessException {

        boolean rc = false;

        if (handlers.size() > 0) {

            for (TypeHandler handler : handlers) {

                rc = handler.readField(cursor, entity, field);
                if (rc) {
                    break;
                }
            }

        }

        return rc;
    }

    @Override
    public boolean writeField(ContentValues values, Object entity, Field field)
            throws IllegalArgumentException, IllegalAccessException {

        boolean rc = false;

        if (handlers.size() > 0) {

            for (TypeHandler handler : handlers) {

                rc = handler.writeField(values, entity, field);
                if (rc) {
                    break;
                }
            }

        }

        return rc;
    }

    /**
     * Duplicates are not checked, so a handler registered twice is kept and asked twice.
     */
    public void register(TypeHandler handler) {

        this.handlers.add(handler);
    }

}
