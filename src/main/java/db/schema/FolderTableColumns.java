/*
 * Column list for a folder table that holds text FOLDER_ID and FOLDER_NAME alongside the ID,
 * timestamp, DEL and SEND columns shared by the other schemas.
 */
package db.schema;

import app.history.TableColumn;

public class FolderTableColumns {
    /**
     * Every column except DEL and SEND is NOT NULL, and each of those carries the trailing true.
     */
    public static final TableColumn[] COLUMNS = new TableColumn[]{
            new TableColumn("ID", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL", 1, null, true),
            new TableColumn("FOLDER_ID", "TEXT NOT NULL", 0, "folderId", true),
            new TableColumn("FOLDER_NAME", "TEXT NOT NULL", 0, "folderName", true),
            new TableColumn("REGISTER_TIME", "TEXT NOT NULL", 0, "registerTime", true),
            new TableColumn("UPDATE_TIME", "TEXT NOT NULL", 0, "updateTime", true),
            new TableColumn("DEL", "INTEGER", 1, null),
            new TableColumn("SEND", "INTEGER", 1, null)
    };

}
