/*
 * Stores entity objects in an SQLite database, one table per entity class (see table.Table),
 * made when it is first used. Fields of type String, int, long, boolean, float and double (and
 * their boxes) are stored; a boolean as 1 or 0. Values reach the database as parameters; only
 * execQuery and execNonQuery run SQL as they are given it.
 */
package com.landaRen.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landaRen.support.db.sqlite.Selector;
import com.landaRen.support.db.sqlite.WhereBuilder;
import com.landaRen.support.db.table.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    /** Told when an existing database file has an older version than the one asked for. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();

    private SQLiteDatabase database;

    private DbUtils() {
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              final DbUpgradeListener listener) {
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null) {
            final DbUtils created = new DbUtils();
            created.database = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    if (listener != null) {
                        created.database = db;
                        listener.onUpgrade(created, oldVersion, newVersion);
                    }
                }
            }.getWritableDatabase();
            dbUtils = created;
            INSTANCES.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    public boolean tableIsExist(Class<?> entityType) {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{Table.get(this, entityType).getTableName()})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    public <T> List<T> findAll(Class<T> entityType) {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector<T> selector) {
        return query(selector, null);
    }

    /** The first row the selector finds, or null. */
    public <T> T findFirst(Selector<T> selector) {
        List<T> found = query(selector, "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public long count(Selector<?> selector) {
        Table table = table(selector.getEntityType());
        WhereBuilder where = selector.getWhere();
        try (Cursor cursor = database.query(table.getTableName(), new String[]{"COUNT(*)"},
                where == null ? null : where.getClause(), where == null ? null : where.getArgs(),
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /** Inserts the entity and gives it the id of its new row. */
    public void saveBindingId(Object entity) throws IllegalAccessException {
        Table table = table(entity.getClass());
        ContentValues values = values(table, entity);
        values.remove(table.getIdColumn());
        long rowId = database.insertOrThrow(table.getTableName(), null, values);
        Field id = table.getId();
        if (id.getType() == int.class || id.getType() == Integer.class) {
            id.set(entity, (int) rowId);
        } else {
            id.set(entity, rowId);
        }
    }

    /** Updates the entity's row, or inserts the entity when it has no row yet. */
    public void saveOrUpdate(Object entity) throws IllegalAccessException {
        Table table = table(entity.getClass());
        Object id = table.getId().get(entity);
        if (id != null && hasRow(table, id)) {
            update(entity);
        } else {
            saveBindingId(entity);
        }
    }

    public void update(Object entity) throws IllegalAccessException {
        Table table = table(entity.getClass());
        database.update(table.getTableName(), values(table, entity), table.getIdColumn() + " = ?",
                new String[]{String.valueOf(table.getId().get(entity))});
    }

    public void delete(Object entity) throws IllegalAccessException {
        Table table = table(entity.getClass());
        deleteById(entity.getClass(), table.getId().get(entity));
    }

    public void deleteById(Class<?> entityType, Object id) {
        Table table = table(entityType);
        database.delete(table.getTableName(), table.getIdColumn() + " = ?", new String[]{String.valueOf(id)});
    }

    public void delete(Class<?> entityType, WhereBuilder where) {
        database.delete(table(entityType).getTableName(), where.getClause(), where.getArgs());
    }

    public Cursor execQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    public void execNonQuery(String sql) {
        database.execSQL(sql);
    }

    private boolean hasRow(Table table, Object id) {
        try (Cursor cursor = database.query(table.getTableName(), new String[]{table.getIdColumn()},
                table.getIdColumn() + " = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    /** The entity class's table, made when it does not exist yet. */
    private Table table(Class<?> entityType) {
        Table table = Table.get(this, entityType);
        if (!tableIsExist(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
            for (Map.Entry<String, Field> column : table.getColumns().entrySet()) {
                sql.append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
                if (column.getValue() == table.getId()) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                sql.append(", ");
            }
            sql.setLength(sql.length() - 2);
            database.execSQL(sql.append(')').toString());
        }
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static ContentValues values(Table table, Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : table.getColumns().entrySet()) {
            Object value = column.getValue().get(entity);
            if (value == null) {
                values.putNull(column.getKey());
            } else if (value instanceof Boolean) {
                values.put(column.getKey(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column.getKey(), ((Number) value).longValue());
            } else {
                values.put(column.getKey(), value.toString());
            }
        }
        return values;
    }

    private <T> List<T> query(Selector<T> selector, String limit) {
        Table table = table(selector.getEntityType());
        WhereBuilder where = selector.getWhere();
        List<T> found = new ArrayList<>();
        try (Cursor cursor = database.query(table.getTableName(), null,
                where == null ? null : where.getClause(), where == null ? null : where.getArgs(),
                null, null, selector.getOrderBy(), limit)) {
            while (cursor.moveToNext()) {
                found.add(entity(table, selector.getEntityType(), cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + selector.getEntityType() + " of a row", e);
        }
        return found;
    }

    private static <T> T entity(Table table, Class<T> entityType, Cursor cursor) throws ReflectiveOperationException {
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Map.Entry<String, Field> column : table.getColumns().entrySet()) {
            int index = cursor.getColumnIndex(column.getKey());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Field field = column.getValue();
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            }
        }
        return entity;
    }
}
