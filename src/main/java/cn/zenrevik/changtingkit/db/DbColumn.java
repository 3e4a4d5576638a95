package cn.zenrevik.changtingkit.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a public field to a column. DbEntityUtils reads the column name from here and builds the
 * column definition from the type and the flags.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {

    /**
     * SQLite storage classes of a column.
     */
    enum Type {
        INTEGER, REAL, TEXT, BLOB;

        public String sqlType() {
            return name();
        }
    }

    String name();

    Type type() default Type.TEXT;

    boolean notNull() default false;

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean unique() default false;

    /**
     * A column that refers to a row of another table, e.g. a chapter's book id.
     */
    boolean reference() default false;
}
