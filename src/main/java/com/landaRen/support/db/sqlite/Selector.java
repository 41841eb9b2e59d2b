/*
 * Collects a query against one entity class and hands out its parts in the form a SQLite query
 * call takes. Conditions go into a WhereBuilder, the order is kept as ready ORDER BY text, and the
 * limit as text or null. Every setter returns the same instance, so calls chain, and the order of
 * where/and/or calls is the order of the conditions in the clause.
 */
package com.landaRen.support.db.sqlite;

/**
 * A query of one entity class: its conditions, order and limit.
 */
public class Selector {

    private final Class<?> entityType;
    private final WhereBuilder where = new WhereBuilder();
    private String orderBy;
    /**
     * -1 stands for no limit; getLimit turns any negative value into null.
     */
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * Passes no joining word, so use it for the first condition and and/or for the later ones.
     */
    public Selector where(String column, String op, Object value) {
        where.append(null, column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        where.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        // Each call replaces the previous order, and the column is wrapped in double quotes; e.g.
        // orderBy("time", true) gives the quoted column followed by DESC.
        orderBy = '"' + column + '"' + (desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit < 0 ? null : String.valueOf(limit);
    }
}
