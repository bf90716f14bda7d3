/*
 * Names the category tree table and its columns, and builds the CREATE statement for them through
 * SqlTableBuilder.
 */
package app.category;

import app.db.SqlTableBuilder;

public class CategoryTreeTable {

    public static final String TABLE = "category_tree_t";
    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String RUBY = "ruby";
    public static final String LEVEL = "level";
    public static final String INDEX = "sort_index";
    public static final String PARENT_CODE = "parent_code";

    /**
     * Order matters: CategoryTreeStore reads the cursor by positions 0 to 5 in exactly this order.
     */
    public static final String [] columns = {
            CODE,
            NAME,
            RUBY,
            LEVEL,
            INDEX,
            PARENT_CODE
    };

    /**
     * code, level and sort_index are NOT NULL. name, ruby and parent_code may be null, and root
     * rows are stored with a null parent_code.
     */
    public static String createTableSql() {
        return SqlTableBuilder.createTable(
                TABLE,
                true,
                new SqlTableBuilder.Column(CODE, String.class, "NOT NULL", true),
                new SqlTableBuilder.Column(NAME, String.class),
                new SqlTableBuilder.Column(RUBY, String.class),
                new SqlTableBuilder.Column(LEVEL, String.class, "NOT NULL"),
                new SqlTableBuilder.Column(INDEX, Integer.class, "NOT NULL"),
                new SqlTableBuilder.Column(PARENT_CODE, String.class));
    }

}
