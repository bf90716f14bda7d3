/*
 * Builds SQL text for table creation. sqlType maps a Java class to a column type, and createTable
 * joins Column descriptions into a create statement, adding a primary key clause when any column
 * is marked as a key.
 */
package app.db;

public class SqlTableBuilder {
    public static class Column {
        public String name;
        public Class<? extends Object> type;
        public String constraint;
        public boolean primaryKey;
        public Column(String name, Class<? extends Object> type) {
            this(name, type, null);
        }
        public Column(String name, Class<? extends Object> type, String constraint) {
            this(name, type, constraint, false);
        }
        public Column(String name, Class<? extends Object> type, String constraint, boolean primaryKey) {
            this.name = name;
            this.type = type;
            this.constraint = constraint;
            this.primaryKey = primaryKey;
        }
    }
    /**
     * Boxed and primitive forms of a type map alike; any class not listed, such as Boolean, throws
     * IllegalArgumentException.
     */
    public static String sqlType(Class<? extends Object> type) {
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
     * Example: table t without ifNotExists, with columns a (long, key) and b (byte[], key), gives
     * create table t (a INTEGER,b BLOB, primary key(a,b));
     */
    public static String createTable(String tableName, boolean ifNotExists, Column... columns) {
        StringBuilder ps;
        if(ifNotExists) ps = new StringBuilder("create table if not exists " + tableName + " (");
        else ps = new StringBuilder("create table " + tableName + " (");
        int columnLen = columns.length;
        int i = 0;
        boolean usingPk = false;
        for(Column column: columns) {
            ps.append(column.name).append(" ").append(sqlType(column.type));
            if(column.constraint != null) ps.append(" ").append(column.constraint);
            // A comma follows each column except the last, judged by its index against the array
            // length.
            if(i < columnLen - 1) ps.append(",");
            if(column.primaryKey) usingPk = true;
            i++;
        }
        if(usingPk) {
            // i is reused to count the key names already written, so commas fall only between
            // names.
            i = 0;
            ps.append(", primary key(");
            for(Column column: columns) {
                if(!column.primaryKey) continue;
                if(i > 0) ps.append(",");
                ps.append(column.name);
                i++;
            }
            ps.append(")");
        }
        return ps.append(");").toString();
    }
}
