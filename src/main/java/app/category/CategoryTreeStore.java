/*
 * Stores a category hierarchy in one table and reads it back one level at a time. replaceTree
 * flattens each root and its descendants depth-first into rows. Each row records its parent's code
 * and its position among its siblings. The whole table is then replaced in one transaction.
 * loadTree queries rows by parent code in that position order. In recursive mode it descends
 * through levels that hold exactly one entry. A single shared instance, built on the application
 * context, owns the database helper.
 */
package app.category;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.spot.Category;
import com.sysazo.contents.data.gson.spot.CategoryInfo;
import com.sysazo.contents.data.internal.spot.CategoryTreeData;

import java.util.ArrayList;

public class CategoryTreeStore {

    private static CategoryTreeStore instance;
    private final Context context;
    private final CategoryTreeDbHelper dbHelper;

    private CategoryTreeStore(final Context context) {
        this.context = context;
        this.dbHelper = new CategoryTreeDbHelper(context);
    }

    /**
     * The instance wraps the application context rather than the caller's, so the cached object
     * holds no reference to whatever context first asked for it.
     */
    public static final CategoryTreeStore getInstance(final Context context) {
        if (instance == null) {
            instance = new CategoryTreeStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the children of parentCode in sort order, or null when there are none or the query
     * fails. With recursive set, a level holding exactly one category with a non-empty code is
     * replaced by that category's children, and this repeats. For example, if A's only child is B
     * and B has children C and D, loadTree(A, true) returns [C, D].
     */
    public ArrayList<CategoryTreeData> loadTree(final String parentCode, final boolean recursive) {
        final ArrayList<CategoryTreeData> list;
        list = queryRows(
                CategoryTreeTable.PARENT_CODE + "=?",
                new String[]{ parentCode } );
        // Returns at once unless recursion was asked for and exactly one row came back.
        if (!(recursive && list != null && list.size() == 1)) {
            return list;
        }
        final CategoryTreeData category = list.get(0);
        // A single row without a code has no children to look up, so the descent stops there.
        if (TextUtils.isEmpty(category.getCode())) {
            return list;
        }
        final ArrayList<CategoryTreeData> children = loadTree(category.getCode(), true);
        // If the single entry has no children, that entry's level is kept, so a non-empty level
        // never turns into an empty result.
        return children == null || children.isEmpty() ? list : children;
    }

    /**
     * Returns false and leaves the table untouched when the flattened input is empty. Otherwise it
     * deletes every row and inserts the new ones in one transaction. It commits only if at least
     * one insert succeeded. With zero successes the delete is rolled back too, so the old tree
     * remains.
     */
    public boolean replaceTree(final CategoryInfo info) {
        final ArrayList<Category> parents = info.getItems();
        final ArrayList<ContentValues> values = new ArrayList<>();
        for (final Category parent : parents) {
            values.addAll(flatten(parent, 0, null));
        }
        if (values.isEmpty()) {
            return false;
        }
        final SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            int count = 0;
            try {
                db.delete(CategoryTreeTable.TABLE, null, null);
                for (final ContentValues value : values) {
                    if (value == null) {
                        continue;
                    }
                    // A failed insert is swallowed and simply not counted, so the tree is
                    // committed as long as any rows went in.
                    try {
                        // insert returns the new row id, or -1 on failure.
                        if (db.insert(CategoryTreeTable.TABLE, null, value) > 0) {
                            ++count;
                        }
                    } catch (SQLException e) {
                    }
                }
                if (count > 0) {
                    db.setTransactionSuccessful();
                    return true;
                }
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
        }
        // Reached when nothing was inserted or when opening the database or the transaction threw.
        return false;
    }

    /**
     * Builds a pre-order list: first the node's own row, then each child's subtree in turn. Each
     * child gets its position in its parent's list as sort and its parent's code as parent.
     * replaceTree passes sort 0 and a null parent for every root, so all roots share index 0.
     */
    private static ArrayList<ContentValues> flatten(final Category root, final int sort, final String parent) {
        final ArrayList<ContentValues> values = new ArrayList<>();
        values.add(toContentValues(root, sort, parent));
        final ArrayList<Category> children = root.getChildren();
        if (children != null && !children.isEmpty()) {
            final int size = children.size();
            final String code = root.getCode();
            for (int i = 0; i < size; ++i) {
                final ArrayList<ContentValues> list = flatten(children.get(i), i, code);
                if (list != null && !list.isEmpty()) {
                    values.addAll(list);
                }
            }
        }
        return values;
    }

    /**
     * Returns null, not an empty list, when no rows match, when the cursor has no columns or when
     * any exception is thrown. The cursor is closed on every path.
     */
    private ArrayList<CategoryTreeData> queryRows(final String where, final String [] args) {
        final SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<CategoryTreeData> result = null;
        try {
            final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(
                    "category_tree_t");
            // Rows come back in ascending sort_index, which is the sibling order that flatten
            // stored.
            cursor = builder.query(
                    db,
                    CategoryTreeTable.columns,
                    where,
                    args,
                    null,
                    null,
                    CategoryTreeTable.INDEX + " asc");
            if (cursor != null) {
                if (cursor.getColumnCount() != 0) {
                    final ArrayList<CategoryTreeData> data = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        data.add(readTreeRow(cursor));
                    }
                    if (!data.isEmpty()) {
                        result = data;
                    }
                    return result;
                }
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the columns by position, so it depends on the order of CategoryTreeTable.columns used
     * in the query: code, name, ruby, level, sort_index, parent_code.
     */
    private static CategoryTreeData readTreeRow(final Cursor cursor) {
        final CategoryTreeData data = new CategoryTreeData();
        data.setCode(cursor.getString(0));
        data.setName(cursor.getString(1));
        data.setRuby(cursor.getString(2));
        data.setLevel(cursor.getString(3));
        data.setIndex(cursor.getInt(4));
        data.setParentCode(cursor.getString(5));
        return data;
    }

    /**
     * sort and parent come from the caller because position and parent are only known while the
     * tree is being walked.
     */
    private static ContentValues toContentValues(final Category category, final int sort, final String parent) {
        final ContentValues values = new ContentValues();
        values.put(CategoryTreeTable.CODE, category.getCode());
        values.put(CategoryTreeTable.NAME, category.getName());
        values.put(CategoryTreeTable.RUBY, category.getRuby());
        values.put(CategoryTreeTable.LEVEL, category.getLevel());
        values.put(CategoryTreeTable.INDEX, sort);
        values.put(CategoryTreeTable.PARENT_CODE, parent);
        return values;
    }

}
