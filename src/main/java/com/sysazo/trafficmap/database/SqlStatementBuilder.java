/*
 * Builds SQLite statement strings by joining table names, column names, clauses and values exactly
 * as given, adding no quotes. Callers describe columns with ColumnDefinition for table creation,
 * and with ColumnValue for inserts and updates. Optional WHERE clauses are appended verbatim after
 * the table name, and every statement ends with a semicolon. The select and count builders share
 * changeColumn, which turns a missing column into '*'.
 */
package com.sysazo.trafficmap.database;

/**
 * SQLの生成を行います。
 * 
 */
public class SqlStatementBuilder {

    /**
     * Plain name-and-value holder whose fields are public and mutable.
     */
    public static class Params {
        public String name;
        public Object value;

        /**
         * コンストラクタ。
         * 
         * @param name　名称
         * @param value　値
         */
        public Params(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Describes one column for getCreateTableSql: type picks the SQL type through
     * convertColumnType, option is copied verbatim after the type, and primary adds the column to
     * a table-level primary key clause.
     */
    public static class ColumnDefinition {
        public String name;
        public Class<? extends Object> type;
        public String option;
        public boolean primary;

        /**
         * コンストラクタ。
         * 
         * @param name　name
         * @param type　type
         */
        public ColumnDefinition(String name, Class<? extends Object> type) {
            this(name, type, null);
        }

        /**
         * コンストラクタ。
         * 
         * @param name　name
         * @param type　type
         * @param option　option
         */
        public ColumnDefinition(String name, Class<? extends Object> type, String option) {
            this(name, type, option, false);
        }

        /**
         * コンストラクタ。
         * 
         * @param name　name
         * @param type　type
         * @param option　option
         * @param primary　primary
         */
        public ColumnDefinition(String name, Class<? extends Object> type, String option, boolean primary) {
            this.name = name;
            this.type = type;
            this.option = option;
            this.primary = primary;
        }
    }

    /**
     * value goes into INSERT and UPDATE statements exactly as given, so a text value must already
     * carry its SQL quotes, for example 'abc' with the quotes included.
     */
    public static class ColumnValue {
        public String name;
        public String value;

        /**
         * コンストラクタ。
         * 
         * @param name　name
         * @param value　value
         */
        public ColumnValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Maps Java classes, boxed or primitive, to SQLite column type names: String to TEXT; byte,
     * short, int and long to INTEGER; float to REAL; double to DOUBLE; byte arrays to BLOB.
     * Boolean, char and every other class throw IllegalArgumentException, and a null class throws
     * NullPointerException.
     */
    public static String convertColumnType(Class<? extends Object> clazz) {
        String result = null;
        if (clazz.equals(String.class)) {
            // TEXT
            result = "TEXT";
        } else if (clazz.equals(Byte.class) || clazz.equals(byte.class)
                || clazz.equals(Short.class) || clazz.equals(short.class)
                || clazz.equals(Integer.class) || clazz.equals(int.class)
                || clazz.equals(Long.class) || clazz.equals(long.class)) {
            // INTEGER
            result = "INTEGER";
        } else if (clazz.equals(Float.class) || clazz.equals(float.class)) {
            // REAL
            result = "REAL";
        } else if (clazz.equals(Double.class) || clazz.equals(double.class)) {
            // DOUBLE
            result = "DOUBLE";
        } else if (clazz.equals(Byte[].class) || clazz.equals(byte[].class)) {
            // BLOB
            result = "BLOB";
        } else {
            throw new IllegalArgumentException("type(" + clazz.getName() + ") doesn't exist.");
        }
        return result;
    }

    public static String getCountSql(String tableName, String whereSentence) {
        return getCountSql(null, tableName, whereSentence);
    }

    /**
     * whereSentence must carry its own WHERE keyword; for example, a null column, table t and
     * "where a=1" give "select count(*) from t where a=1;".
     */
    public static String getCountSql(String column, String tableName, String whereSentence) {
        // select
        StringBuilder builder = new StringBuilder("select count(" + changeColumn(column) + ") from " + tableName);
        if (whereSentence != null) {
            builder.append(" " + whereSentence);
        }
        return builder.append(";").toString();
    }

    /**
     * For columns id (int, option "PRIMARY KEY NOT NULL") and area_tag (String) with isIfNotExists
     * true, this yields "create table if not exists t (id INTEGER PRIMARY KEY NOT NULL,area_tag
     * TEXT);".
     */
    public static String getCreateTableSql(String tableName, boolean isIfNotExists, ColumnDefinition... columns) {
        // create table
        StringBuilder builder = new StringBuilder();
        if (isIfNotExists) {
            builder.append("create table if not exists " + tableName + " (");
        } else {
            builder.append("create table " + tableName + " (");
        }
        boolean primary = false;
        for (int i = 0, count = columns.length; i < count; i++) {
            ColumnDefinition def = columns[i];
            builder.append(def.name);
            // カラムの型を設定する。
            builder.append(" ");
            builder.append(convertColumnType(def.type));
            if (def.option != null) {
                builder.append(" ");
                builder.append(def.option);
            }
            // A comma separates the columns but none follows the last one, so the closing
            // parenthesis or the primary key clause can be appended directly after it.
            if (i < (count - 1)) {
                builder.append(",");
            }
            if (def.primary) {
                primary = true;
            }
        }
        // primary key.
        if (primary) {
            builder.append(", primary key(");
            int primaryCount = 0;
            for (int i = 0, count = columns.length; i < count; i++) {
                ColumnDefinition def = columns[i];
                if (def.primary) {
                    if (primaryCount > 0) {
                        builder.append(",");
                    }
                    builder.append(def.name);
                    primaryCount++;
                }
            }
            builder.append(")");
        }
        return builder.append(");").toString();
    }

    /**
     * With no where clause, every row of the table is deleted.
     */
    public static String getDeleteSql(String tableName, String whereSentence) {
        // delete
        StringBuilder builder = new StringBuilder("delete from " + tableName);
        if (whereSentence != null) {
            builder.append(" " + whereSentence);
        }
        return builder.append(";").toString();
    }

    /**
     * Column names and values are written as two parallel lists in the same order; each value is
     * inserted as written, so text needs its own quotes.
     */
    public static String getInsertSql(String tableName, ColumnValue... columns) {
        // insert
        StringBuilder builder = new StringBuilder("insert into " + tableName + " (");
        int count = columns.length;
        for (int i = 0; i < count; i++) {
            builder.append(columns[i].name);
            if (i < (count - 1)) {
                builder.append(",");
            }
        }
        builder.append(") values(");
        for (int i = 0; i < count; i++) {
            builder.append(columns[i].value);
            if (i < (count - 1)) {
                builder.append(",");
            }
        }
        return builder.append(");").toString();
    }

    /**
     * SQLite's last_insert_rowid() returns the rowid of the most recent successful insert on the
     * same database connection.
     */
    public static String getSelectLastInsertRowIdSql() {
        // select last_insert_rowid();
        StringBuilder builder = new StringBuilder();
        builder.append("select last_insert_rowid()");
        return builder.append(";").toString();
    }

    public static String getSelectSql(String tableName, String whereSentence) {
        return getSelectSql(null, tableName, whereSentence);
    }

    public static String getSelectSql(String column, String tableName, String whereSentence) {
        // select
        StringBuilder builder = new StringBuilder("select " + changeColumn(column) + " from " + tableName);
        if (whereSentence != null) {
            builder.append(" " + whereSentence);
        }
        return builder.append(";").toString();
    }

    /**
     * Both null and the empty string select every column by giving '*'.
     */
    private static String changeColumn(String column) {
        String result = column;
        if (column == null || column.length() == 0) {
            result = "*";
        }
        return result;
    }

    /**
     * Builds name=value pairs separated by commas; with no where clause, the update applies to
     * every row.
     */
    public static String getUpdateSql(String tableName, String whereSentence, ColumnValue... columns) {
        // update
        StringBuilder builder = new StringBuilder("update " + tableName + " set ");
        for (int i = 0, count = columns.length; i < count; i++) {
            ColumnValue def = columns[i];
            builder.append(def.name);
            builder.append("=");
            builder.append(def.value);
            if (i < (count - 1)) {
                builder.append(",");
            }
        }
        if (whereSentence != null) {
            builder.append(" " + whereSentence);
        }
        return builder.append(";").toString();
    }
}
