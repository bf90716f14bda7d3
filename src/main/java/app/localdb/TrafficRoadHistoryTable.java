/*
 * Column names and CREATE statement for the traffic-road history table, built with
 * SqlTableBuilder; name, type and area_code are NOT NULL, and name and area_code also pass true as
 * a further Column argument.
 */
package app.localdb;

import app.db.SqlTableBuilder;
import app.db.SqlTableBuilder.Column;

public class TrafficRoadHistoryTable {
    public static final String[] columns =  {"name", "type", "area_code", "area_name", "date", "favorite"};
    
    public static String createSql() {
        return SqlTableBuilder.createTable("traffic_road_history_t", true, 
                new Column("name", String.class, "NOT NULL", true), 
                new Column("type", String.class, "NOT NULL"), 
                new Column("area_code", String.class, "NOT NULL", true), 
                new Column("area_name", String.class),
                new Column("date", Integer.class), 
                new Column("favorite", Integer.class));
    }
}
