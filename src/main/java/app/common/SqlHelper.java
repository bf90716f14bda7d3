/*
 * Builds SQL text from Java types. sqlType maps a class to a column type, and createTable joins
 * Column descriptions into a create statement, with a composite primary key clause when needed.
 * countQuery forms a count query over an optional where clause.
 */
package app.common;

public class SqlHelper {
    public static class Column {
        public String name;
        public Class<?> type;
        public String constraint;
        public boolean primaryKey;
        public Column(String name, Class<?> type) {
            this(name, type, null);
        }
        public Column(String name, Class<?> type, String constraint) {
            this(name, type, constraint, false);
        }
        public Column(String name, Class<?> type, String constraint, boolean primaryKey) {
            this.name = name;
            this.type = type;
            this.constraint = constraint;
            this.primaryKey = primaryKey;
        }
    }
    /**
     * Boxed and primitive forms map alike; any other class, such as Boolean, throws
     * IllegalArgumentException.
     */
    public static String sqlType(Class<?> type) {
        if(type.equals(String.class)) {
            return "TEXT";
        }
        if(type.equals(Byte.class) || type.equals(byte.class)
                || type.equals(Short.class) || type.equals(short.class)
                || type.equals(Integer.class) || type.equals(int.class)
                || type.equals(Long.class) || type.equals(long.class)) {
            return "INTEGER";
        }
        if(type.equals(Float.class) || type.equals(float.class)) {
            return "REAL";
        }
        if(type.equals(Double.class) || type.equals(double.class)) {
            return "DOUBLE";
        }
        if(type.equals(Byte[].class) || type.equals(byte[].class)) {
            return "BLOB";
        }
        throw new IllegalArgumentException("type(" + type.getName() + ") doesn't exist.");
    }

    /**
     * Example: table t, ifNotExists true, and columns id (int, constraint not null, key) and name
     * (String) give create table if not exists t (id INTEGER not null,name TEXT, primary key(id));
     */
    public static String createTable(String tableName, boolean ifNotExists, Column... columns) {
        StringBuilder ps;
        if(ifNotExists) ps = new StringBuilder("create table if not exists " + tableName + " (");
        else ps = new StringBuilder("create table " + tableName + " (");
        boolean firstColumn = true;
        boolean usingPk = false;
        for(Column column: columns) {
            // The comma goes before every column but the first, so none trails the last one.
            if(firstColumn) firstColumn = false;
            else ps.append(",");
            ps.append(column.name).append(" ").append(sqlType(column.type));
            if(column.constraint != null) ps.append(" ").append(column.constraint);
            if(column.primaryKey) usingPk = true;
        }
        if(usingPk) {
            boolean firstKey = true;
            // Written only when some column is marked as a key, and key columns appear in the
            // order they were passed.
            ps.append(", primary key(");
            for(Column column: columns) {
                if(!column.primaryKey) continue;
                if(firstKey) firstKey = false;
                else ps.append(",");
                ps.append(column.name);
            }
            ps.append(")");
        }
        return ps.append(");").toString();
    }
    /**
     * A null or empty argument becomes *, giving count(*).
     */
    private static String orStar(String s) {
        return s != null && s.length() != 0 ? s:"*";
    }
    public static String countQuery(String table, String argument, String where) {
        StringBuilder ps = new StringBuilder("select count(" + orStar(argument) + ") from " + table);
        // The where text follows the table name after one space, exactly as given, so it must
        // carry its own where keyword.
        if(where != null) ps.append(" ").append(where);
        return ps.append(";").toString();
    }
    public static String countWhere(String table, String where) {
        return countQuery(table, null, where);
    }
}
