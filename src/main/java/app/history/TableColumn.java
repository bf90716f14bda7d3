/*
 * Holds one column's name, SQL type, length, default value and not-null flag as public mutable
 * fields; HistoryDbHelper reads only name and type when it builds CREATE TABLE statements.
 */
package app.history;

public class TableColumn {

    public String name;
    public String type;
    public int length;
    public String defaultValue;
    public boolean notNull;

    public TableColumn(String name, String type, int length, String defaultValue, boolean notNull) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.defaultValue = defaultValue;
        this.notNull = notNull;
    }

    /**
     * Same as the five-argument form, with notNull set to false.
     */
    public TableColumn(String name, String type, int length, String defaultValue) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.defaultValue = defaultValue;
        this.notNull = false;
    }

}
