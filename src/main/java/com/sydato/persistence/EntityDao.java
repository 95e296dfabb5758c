/*
 * A greenDAO AbstractDao whose entity reading and statement binding are done by reflection rather
 * than by code generated for each table. The constructor matches each Property to the entity field
 * with the same name and keeps the fields in an array indexed by the property's ordinal.
 * readEntity, readKey and bindValues all walk the Properties in order, so column order, binding
 * index and field slot follow from the ordinal. createTable builds the CREATE TABLE statement from
 * the same Properties, and the key is kept in Entity.id, which is filled after an insert.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * The shared body of the app's greenDAO DAOs. Each DAO declares only its TABLENAME and its Properties (ordinal 0 is
 * the "_id" key); columns are read into and bound from the entity's fields of the same names. Column types follow
 * the field types: Long, Integer, Boolean (INTEGER), Double (REAL) and String (TEXT).
 */
public abstract class EntityDao<T extends EntityDao.Entity> extends AbstractDao<T, Long> {

    /** An entity with the Long key every app table has. */
    public static class Entity {
        /**
         * Null until the row is inserted; updateKeyAfterInsert then stores the new row id here.
         */
        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

    /**
     * Ordinal 0, field name "id", primary key, column "_id"; each DAO's Properties are meant to
     * list it first.
     */
    public static final Property ID = new Property(0, Long.class, "id", true, "_id");

    private final Class<T> entityClass;
    /**
     * Indexed by Property ordinal, so the ordinals must run from 0 to length minus 1 with no gaps,
     * or an array index goes out of bounds.
     */
    private final Field[] fields;

    protected EntityDao(DaoConfig config, AbstractDaoSession session, Class<T> entityClass) {
        super(config, session);
        this.entityClass = entityClass;
        fields = new Field[config.properties.length];
        for (Property property : config.properties) {
            // Any name that no field has fails here, when the DAO is built, rather than on the
            // first query.
            fields[property.ordinal] = field(entityClass, property.name);
        }
    }

    /**
     * Walks up the superclasses, so the private id declared in Entity is found for every subclass;
     * setAccessible allows private fields to be read and written.
     */
    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Declared further up.
            }
        }
        // Reached only when no class in the chain, up to Object, declares the name.
        throw new DaoException("No field " + name + " in " + type);
    }

    /** Creates the table of a DAO class from its Properties. */
    public static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        // DaoConfig reads the table name and the Properties from the DAO class by reflection.
        DaoConfig config = new DaoConfig(db, daoClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(config.tablename).append("\" (");
        for (Property property : config.properties) {
            // Only ordinal 0 is written without a leading comma, so the key property must also
            // come first in the array.
            sql.append(property.ordinal == 0 ? "" : ", ").append('"').append(property.columnName).append("\" ");
            // For Properties ID, name (String), score (Double) and done (Boolean) this builds:
            // CREATE TABLE IF NOT EXISTS "T" ("_id" INTEGER PRIMARY KEY, "name" TEXT, "score"
            // REAL, "done" INTEGER). Long, Integer and Boolean all become INTEGER.
            sql.append(property.primaryKey ? "INTEGER PRIMARY KEY"
                    : property.type == String.class ? "TEXT" : property.type == Double.class ? "REAL" : "INTEGER");
        }
        // IF NOT EXISTS leaves a table that already exists as it is, even where its columns differ
        // from the Properties.
        db.execSQL(sql.append(')').toString());
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        try {
            // The entity needs a no-argument constructor that can be reached by reflection.
            T entity = entityClass.getDeclaredConstructor().newInstance();
            readEntity(cursor, entity, offset);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        try {
            for (Property property : config.properties) {
                // The query's columns are taken to follow the property order, starting at offset.
                int column = offset + property.ordinal;
                Object value = null;
                // A NULL column sets the field to null, so the entity fields must be object types;
                // setting null on a primitive field throws IllegalArgumentException.
                if (!cursor.isNull(column)) {
                    Class<?> type = property.type;
                    // A Boolean is stored as 0 or 1 and read as true for any nonzero value; Long
                    // and any other type fall through to getLong.
                    value = type == String.class ? cursor.getString(column)
                            : type == Integer.class ? (Object) cursor.getInt(column)
                            : type == Boolean.class ? (Object) (cursor.getShort(column) != 0)
                            : type == Double.class ? (Object) cursor.getDouble(column)
                            : (Object) cursor.getLong(column);
                }
                fields[property.ordinal].set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Clears what was bound by an earlier use of the same statement, since a column whose
        // value is not bound again would keep its old value.
        stmt.clearBindings();
        try {
            for (Property property : config.properties) {
                Object value = fields[property.ordinal].get(entity);
                // SQLite binding indices start at 1, so ordinal 0 (the key) binds to the first
                // parameter.
                int index = property.ordinal + 1;
                if (value == null) {
                    // A null id binds NULL, and SQLite then assigns a new row id to the INTEGER
                    // PRIMARY KEY column.
                    stmt.bindNull(index);
                } else if (value instanceof String) {
                    stmt.bindString(index, (String) value);
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0, which matches the reading in readEntity.
                    stmt.bindLong(index, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double) {
                    stmt.bindDouble(index, (Double) value);
                } else {
                    // Integer and Long both bind as long; a field of any other type throws
                    // ClassCastException here.
                    stmt.bindLong(index, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Wraps the Android statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id is the _id value, so the entity gets its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(T entity) {
        // An entity with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to write keys back into entities and to update them in place.
        return true;
    }
}
