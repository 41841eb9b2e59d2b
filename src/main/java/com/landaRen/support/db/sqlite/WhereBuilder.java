/*
 * A WHERE clause of column comparisons joined by AND and OR. Each value goes to the database as
 * a parameter (a boolean as 1 or 0), never into the SQL text; expr adds SQL as it is given.
 */
package com.landaRen.support.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    /** A clause of one comparison, e.g. b("type", "=", 3). */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    public WhereBuilder expr(String sql) {
        clause.append(sql);
        return this;
    }

    WhereBuilder append(String join, String column, String op, Object value) {
        if (join != null && clause.length() > 0) {
            clause.append(' ').append(join).append(' ');
        }
        clause.append(column).append(' ').append(op).append(" ?");
        args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public String getClause() {
        return clause.length() == 0 ? null : clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
