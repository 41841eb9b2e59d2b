/*
 * How an entity class maps to a table: the table's name (from @Table, else the class's simple
 * name), the id field (@Id, else a field named id) and the columns, one for each field that is
 * neither static nor final, named by @Column or else by the field.
 */
package com.landaRen.support.db.table;

import android.text.TextUtils;

import com.landaRen.support.db.DbUtils;
import com.landaRen.support.db.annotation.Column;
import com.landaRen.support.db.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Table {
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private final String tableName;
    private Field id;
    private String idColumn;
    /** Column name to field, the id's column included. */
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private Table(Class<?> entityType) {
        com.landaRen.support.db.annotation.Table table =
                entityType.getAnnotation(com.landaRen.support.db.annotation.Table.class);
        tableName = table != null && !TextUtils.isEmpty(table.name()) ? table.name() : entityType.getSimpleName();
        for (Field field : entityType.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            String name = column != null && !TextUtils.isEmpty(column.column()) ? column.column() : field.getName();
            columns.put(name, field);
            if (field.isAnnotationPresent(Id.class) || (id == null && "id".equals(field.getName()))) {
                id = field;
                idColumn = name;
            }
        }
    }

    public static Table get(DbUtils db, Class<?> entityType) {
        Table table = TABLES.get(entityType);
        if (table == null) {
            table = new Table(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    public String getTableName() {
        return tableName;
    }

    public Field getId() {
        return id;
    }

    public String getIdColumn() {
        return idColumn;
    }

    public Map<String, Field> getColumns() {
        return columns;
    }
}
