/*
 * Names the columns of the live-camera history table and builds its CREATE statement with
 * SqlTableBuilder.
 */
package app.localdb;

import app.db.SqlTableBuilder;
import app.db.SqlTableBuilder.Column;

public class LiveCameraHistoryTable {
    /**
     * Same nine names in the same order as the columns in createSql; only spot_id is declared NOT
     * NULL there.
     */
    public static final String columns[] = new String[] {"name", "spot_id", "lat", "lon", "area", "road", "address", "date", "favorite"};
    public static final String createSql() {
        return SqlTableBuilder.createTable("livecamera_history_t", true, new Column("name", String.class), new Column("spot_id", String.class, "NOT NULL",
                true), new Column("lat", Integer.class), new Column("lon", Integer.class), new Column("area", String.class), new Column("road", String.class), new Column("address",
                String.class), new Column("date", Integer.class), new Column("favorite", Integer.class));
    }
}
