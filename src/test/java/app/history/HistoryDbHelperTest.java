package app.history;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved spots and routes database on an app update: coming from version 7 the user's rows
 * stay and the office table is added; from any other old version the tables start over empty.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDbHelperTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** A database as an older app version left it: one saved spot, no office table. */
    private void createOldDatabase(int version) {
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "MySpotRouteHistoryDataBase.db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE MY_SPOT_T (NAME TEXT)");
                db.execSQL("INSERT INTO MY_SPOT_T (NAME) VALUES ('home')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        old.getWritableDatabase();
        old.close();
    }

    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void updateFromVersion7KeepsSavedSpotsAndAddsOffices() {
        createOldDatabase(7);
        SQLiteDatabase db = new HistoryDbHelper(context).getWritableDatabase();

        assertEquals(1, count(db, "SELECT COUNT(*) FROM MY_SPOT_T"));
        assertEquals(1, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE name = 'MY_OFFICE_T'"));
        db.close();
    }

    @Test
    public void updateFromOtherVersionsStartsOverEmpty() {
        createOldDatabase(8);
        SQLiteDatabase db = new HistoryDbHelper(context).getWritableDatabase();

        assertEquals(0, count(db, "SELECT COUNT(*) FROM MY_SPOT_T"));
        assertEquals(6, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name LIKE '%\\_T' ESCAPE '\\'"));
        db.close();
    }
}
