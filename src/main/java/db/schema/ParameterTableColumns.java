/*
 * Column list for a parameter table that holds a required NAME with text PARA, PARA_TYPE and KEY
 * values, plus the shared ID, timestamp, DEL and SEND columns.
 */
package db.schema;

import app.history.TableColumn;

public class ParameterTableColumns {
    /**
     * NAME is the only NOT NULL column besides ID and the two timestamps, and those four take the
     * trailing true.
     */
    public static final TableColumn[] COLUMNS = new TableColumn[]{
            new TableColumn("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
            new TableColumn("NAME", "TEXT NOT NULL", 0, "name", true),
            new TableColumn("PARA", "TEXT", 0, "para"),
            new TableColumn("PARA_TYPE", "TEXT", 0, "paraType"),
            new TableColumn("KEY", "TEXT", 0, "key"),
            new TableColumn("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            new TableColumn("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            new TableColumn("DEL", "INTEGER", 1, null),
            new TableColumn("SEND", "INTEGER", 1, null)
    };

}
