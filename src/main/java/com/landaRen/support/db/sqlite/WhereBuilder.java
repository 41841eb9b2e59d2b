/*
 * Builds where-clause text and its argument list side by side. Each condition appends a quoted
 * column, an operator and a ? placeholder to the clause, and adds its value to args in the same
 * order. getClause and getArgs therefore belong together in one query call. A null value becomes
 * IS NULL or IS NOT NULL and adds no argument.
 */
package com.landaRen.support.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A where clause of column conditions joined by and/or; the values travel as SQL arguments.
 */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    public WhereBuilder append(String join, String column, String op, Object value) {
        // The join word is written only after an earlier condition, so a first condition starts
        // the clause bare even when it comes with AND.
        if (clause.length() > 0 && join != null) {
            clause.append(' ').append(join).append(' ');
        }
        if (value == null) {
            // With a null value, any operator other than "=" gives IS NOT NULL; e.g. ("deleted",
            // "!=", null) gives the quoted column followed by IS NOT NULL.
            clause.append('"').append(column).append("\" IS ").append("=".equals(op) ? "NULL" : "NOT NULL");
        } else {
            clause.append('"').append(column).append("\" ").append(op).append(" ?");
            // Booleans go in as "1" or "0", since SQLite stores them as integers; any other value
            // as String.valueOf, e.g. 42 becomes "42".
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    /** Appends a piece of SQL as it is written (it takes no values). */
    public WhereBuilder expr(String sql) {
        // Adds no spaces and no join word; the caller writes those into sql.
        clause.append(sql);
        return this;
    }

    public boolean isEmpty() {
        return clause.length() == 0;
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
