/*
 * Opens the SQLite file that holds the category tree at schema version 1, and creates its one
 * table inside a transaction when the file is first made.
 */
package app.category;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CategoryTreeDbHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(CategoryTreeTable.createTableSql());
            // Without this mark, endTransaction rolls the CREATE statement back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public CategoryTreeDbHelper(final Context context) {
        super(context, "category_tree.db", null, 1);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

}
