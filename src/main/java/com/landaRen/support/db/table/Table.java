package com.landaRen.support.db.table;

import com.landaRen.support.db.DbUtils;

/**
 * The table of an entity class: @Table's name, else the class's name with '_' for '.'.
 */
public class Table {

    private final String tableName;

    private Table(String tableName) {
        this.tableName = tableName;
    }

    public static Table get(DbUtils db, Class<?> entityType) {
        com.landaRen.support.db.annotation.Table table = entityType.getAnnotation(com.landaRen.support.db.annotation.Table.class);
        return new Table(table != null ? table.name() : entityType.getName().replace('.', '_'));
    }

    public String getTableName() {
        return tableName;
    }
}
