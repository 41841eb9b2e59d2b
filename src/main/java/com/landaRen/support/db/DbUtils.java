/*
 * A small object store on SQLite: each entity class is a table (@Table), each @Column field a
 * column and the @Id field the integer row id. Tables are made on first use; queries are built
 * by Selector and WhereBuilder, whose values are passed as SQL arguments.
 */
package com.landaRen.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;
import com.landaRen.support.db.sqlite.Selector;
import com.landaRen.support.db.sqlite.WhereBuilder;
import com.landaRen.support.db.table.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    /**
     * Called from the helper's onUpgrade while create opens a file whose stored version is older
     * than dbVersion.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    /**
     * A class is checked once per DbUtils, so a table dropped later through execNonQuery is not
     * made again by this instance.
     */
    private final Set<Class<?>> checkedTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, final DbUpgradeListener listener) {
        // A one-slot array, so the anonymous helper can reach the DbUtils that create is building.
        final DbUtils[] holder = new DbUtils[1];
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, dbVersion) {
            // Makes no tables here; each one comes from ensureTable on first use.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    // onUpgrade runs inside getWritableDatabase, before holder[0] is set, so the
                    // listener gets a fresh DbUtils over the database being upgraded.
                    listener.onUpgrade(holder[0] != null ? holder[0] : new DbUtils(db), oldVersion, newVersion);
                }
            }
        };
        // getWritableDatabase opens or creates the file and runs any upgrade before it returns.
        holder[0] = new DbUtils(helper.getWritableDatabase());
        return holder[0];
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            // Only the class's own declared fields are read, not a superclass's; setAccessible
            // lets private fields be read and set.
            if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String column(Field field) {
        return field.getAnnotation(Column.class).column();
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        return null;
    }

    private String tableName(Class<?> type) {
        return Table.get(this, type).getTableName();
    }

    private void ensureTable(Class<?> type) {
        if (checkedTables.contains(type)) {
            return;
        }
        // For an @Id int id, a @Column String name and a long time this builds CREATE TABLE IF NOT
        // EXISTS "t" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT, "time" INTEGER).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        boolean first = true;
        for (Field field : columns(type)) {
            sql.append(first ? "" : ", ").append('"').append(column(field)).append('"');
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                // Any type other than String, booleans included, gets INTEGER.
                sql.append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            first = false;
        }
        database.execSQL(sql.append(')').toString());
        checkedTables.add(type);
    }

    public boolean tableIsExist(Class<?> type) {
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName(type)})) {
            // moveToFirst is true only when a row matched; try-with-resources closes the cursor.
            return cursor.moveToFirst();
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor execQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    public void execNonQuery(String sql) {
        database.execSQL(sql);
    }

    /**
     * With withId false the id column is left out, so SQLite assigns or keeps the row id; every
     * caller here passes false.
     */
    private ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (field.isAnnotationPresent(Id.class) && !withId) {
                continue;
            }
            Object value = field.get(entity);
            String name = column(field);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                // Numbers are stored as long, so a float 2.7 is written as 2.
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Needs a no-argument constructor. A column that is absent or NULL leaves the field at its
     * default, and fields that are not String, int, long or boolean are never set.
     */
    private Object read(Class<?> type, Cursor cursor) throws Exception {
        Object entity = type.getDeclaredConstructor().newInstance();
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(column(field));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> fieldType = field.getType();
            if (fieldType == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (fieldType == int.class || fieldType == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (fieldType == long.class || fieldType == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            }
        }
        return entity;
    }

    /**
     * Inserts the entity, then sets the row id the database gave it on its @Id field.
     */
    public void saveBindingId(Object entity) throws Exception {
        ensureTable(entity.getClass());
        // insertOrThrow throws an SQLException on failure instead of returning -1.
        long id = database.insertOrThrow(tableName(entity.getClass()), null, values(entity, false));
        Field idField = idField(entity.getClass());
        if (idField != null) {
            if (idField.getType() == long.class || idField.getType() == Long.class) {
                idField.set(entity, id);
            } else {
                // Any id field that is not a long gets the row id narrowed to int.
                idField.set(entity, (int) id);
            }
        }
    }

    /**
     * Updates the row of the entity's id, or inserts the entity when it has none yet.
     */
    public void saveOrUpdate(Object entity) throws Exception {
        Field idField = idField(entity.getClass());
        Object id = idField == null ? null : idField.get(entity);
        // An id of null or 0 inserts a new row; an id of 5 updates row 5.
        if (id instanceof Number && ((Number) id).longValue() > 0) {
            update(entity);
        } else {
            saveBindingId(entity);
        }
    }

    public void update(Object entity) throws Exception {
        ensureTable(entity.getClass());
        Field idField = idField(entity.getClass());
        // Writes every column but the id into the row whose id matches; when no row matches,
        // nothing changes. The class needs an @Id field.
        database.update(tableName(entity.getClass()), values(entity, false),
                '"' + column(idField) + "\" = ?", new String[]{String.valueOf(idField.get(entity))});
    }

    public void delete(Object entity) throws Exception {
        Field idField = idField(entity.getClass());
        deleteById(entity.getClass(), idField.get(entity));
    }

    public void delete(Class<?> type, WhereBuilder where) {
        ensureTable(type);
        // An empty WhereBuilder passes a null clause, which deletes every row of the table.
        database.delete(tableName(type), where.isEmpty() ? null : where.getClause(), where.getArgs());
    }

    public void deleteById(Class<?> type, Object id) {
        ensureTable(type);
        database.delete(tableName(type), '"' + column(idField(type)) + "\" = ?", new String[]{String.valueOf(id)});
    }

    private Cursor query(Selector selector, String columns) {
        ensureTable(selector.getEntityType());
        WhereBuilder where = selector.getWhere();
        // columns, ORDER BY and LIMIT are appended as text; only the WhereBuilder's values go in
        // as bound arguments.
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"")
                .append(tableName(selector.getEntityType())).append('"');
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(where.getClause());
        }
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(selector.getOrderBy());
        }
        if (selector.getLimit() != null) {
            sql.append(" LIMIT ").append(selector.getLimit());
        }
        return database.rawQuery(sql.toString(), where.getArgs());
    }

    public List<?> findAll(Selector selector) throws Exception {
        List<Object> result = new ArrayList<>();
        try (Cursor cursor = query(selector, "*")) {
            while (cursor.moveToNext()) {
                result.add(read(selector.getEntityType(), cursor));
            }
        }
        return result;
    }

    public List<?> findAll(Class<?> type) throws Exception {
        return findAll(Selector.from(type));
    }

    public Object findFirst(Selector selector) throws Exception {
        // Asks for at most one row; null when none match.
        selector.limit(1);
        List<?> list = findAll(selector);
        return list.isEmpty() ? null : list.get(0);
    }

    public long count(Selector selector) {
        try (Cursor cursor = query(selector, "COUNT(*)")) {
            // COUNT(*) yields one row even for an empty table, so 0 comes back as a real count.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
