/*
 * Column list for a node table: a required name, integer LON and LAT coordinates and several text
 * ids and codes, plus the ID, timestamp, DEL and SEND columns found in the other schema classes.
 */
package db.schema;

import app.history.TableColumn;

public class NodeTableColumns {
    /**
     * Unlike the other tables here, ID is passed without the trailing true; the flag sits on NAME,
     * LON, LAT, REGISTER_TIME and UPDATE_TIME, the remaining NOT NULL columns, and kind stays 1
     * for INTEGER and 0 for TEXT.
     */
    public static final TableColumn[] COLUMNS = new TableColumn[]{
            new TableColumn("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null),
            new TableColumn("NAME", "TEXT NOT NULL", 0, "name", true),
            new TableColumn("LON", "INTEGER NOT NULL", 1, "lon", true),
            new TableColumn("LAT", "INTEGER NOT NULL", 1, "lat", true),
            new TableColumn("NODE_ID", "TEXT", 0, "nodeId"),
            new TableColumn("TEL", "TEXT", 0, "tel"),
            new TableColumn("NOTE", "TEXT", 0, "note"),
            new TableColumn("PROV_ID", "TEXT", 0, "provId"),
            new TableColumn("SPOT_ID", "TEXT", 0, "spotId"),
            new TableColumn("CATE_CODE", "TEXT", 0, "cateCode"),
            new TableColumn("EXE_CODE", "TEXT", 0, "exeCode"),
            new TableColumn("ADV_ID", "TEXT", 0, "advId"),
            new TableColumn("ICON", "TEXT", 0, "icon"),
            new TableColumn("KEY", "TEXT", 0, "key"),
            new TableColumn("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            new TableColumn("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            new TableColumn("DEL", "INTEGER", 1, null),
            new TableColumn("SEND", "INTEGER", 1, null)
    };
}
