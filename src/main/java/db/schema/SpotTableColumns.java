/*
 * Column list for the spot table: it has the node table's columns in the same order, with
 * DISP_LIST, NAME_KANA, ADDRESS and FOLDER_ID inserted before KEY, and the shared timestamp, DEL
 * and SEND columns closing the list.
 */
package db.schema;

import app.history.TableColumn;

/**
 * スポット情報テーブル
 */
public class SpotTableColumns {
    public static final String PLACEHOLDER = null;

    /**
     * EXE_CODE maps to the field name exeCd here, whereas NodeTableColumns maps it to exeCode;
     * unlike the node table, ID carries the trailing true, and DISP_LIST is INTEGER, so its kind
     * is 1.
     */
    public static final TableColumn[] COLUMNS = new TableColumn[]{
            new TableColumn("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
            new TableColumn("NAME", "TEXT NOT NULL", 0, "name", true),
            new TableColumn("LON", "INTEGER NOT NULL", 1, "lon", true),
            new TableColumn("LAT", "INTEGER NOT NULL", 1, "lat", true),
            new TableColumn("NODE_ID", "TEXT", 0, "nodeId"),
            new TableColumn("TEL", "TEXT", 0, "tel"),
            new TableColumn("NOTE", "TEXT", 0, "note"),
            new TableColumn("PROV_ID", "TEXT", 0, "provId"),
            new TableColumn("SPOT_ID", "TEXT", 0, "spotId"),
            new TableColumn("CATE_CODE", "TEXT", 0, "cateCode"),
            new TableColumn("EXE_CODE", "TEXT", 0, "exeCd"),
            new TableColumn("ADV_ID", "TEXT", 0, "advId"),
            new TableColumn("ICON", "TEXT", 0, "icon"),
            new TableColumn("DISP_LIST", "INTEGER", 1, "dispList"),
            new TableColumn("NAME_KANA", "TEXT", 0, "nameKana"),
            new TableColumn("ADDRESS", "TEXT", 0, "address"),
            new TableColumn("FOLDER_ID", "TEXT", 0, "folderId"),
            new TableColumn("KEY", "TEXT", 0, "key"),
            new TableColumn("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            new TableColumn("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            new TableColumn("DEL", "INTEGER", 1, null),
            new TableColumn("SEND", "INTEGER", 1, null)
    };

}
