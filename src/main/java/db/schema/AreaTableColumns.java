/*
 * Column list for an area table, identical entry for entry to AreaCodeTableColumns, so a change
 * made to one list is not reflected in the other.
 */
package db.schema;

import app.history.TableColumn;

public class AreaTableColumns {
    /**
     * ID, REGISTER_TIME and UPDATE_TIME are the NOT NULL columns and the only ones passed the
     * trailing true.
     */
    public static final TableColumn[] COLUMNS = new TableColumn[]{
            new TableColumn("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
            new TableColumn("AREA_CODE", "TEXT", 0, "areaCode"),
            new TableColumn("AREA_NAME", "TEXT", 0, "areaName"),
            new TableColumn("AREA_LON", "INTEGER", 1, "areaLon"),
            new TableColumn("AREA_LAT", "INTEGER", 1, "areaLat"),
            new TableColumn("ZIP_CODE", "TEXT", 0, "zipCode"),
            new TableColumn("CLASS_NAME", "TEXT", 0, "className"),
            new TableColumn("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            new TableColumn("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            new TableColumn("DEL", "INTEGER", 1, null),
            new TableColumn("SEND", "INTEGER", 1, null)
    };
}
