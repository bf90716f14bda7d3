/*
 * Column names and CREATE statement for the spot-search input history table: a NOT NULL word and
 * an Integer date.
 */
package app.localdb;

import app.db.SqlTableBuilder;
import app.db.SqlTableBuilder.Column;

public class SpotSearchHistoryTable {
    public static final String[] columns =  {"word", "date"};
    
    public static String createSql() {
        return SqlTableBuilder.createTable("spot_search_input_history_t", true, new Column("word", String.class, "NOT NULL", true), new Column("date", Integer.class));
    }
}
