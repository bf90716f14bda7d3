/*
 * Empties the positioning log table inside a transaction the caller has begun.
 */
package com.sysazo.components.selrorix.database

import android.database.sqlite.SQLiteDatabase

/**
 * Dataテーブルの中身を全て削除します。
 */
internal object NTSelroRixDataDatabaseDeleteAll : (SQLiteDatabase) -> Boolean {

    override fun invoke(db: SQLiteDatabase): Boolean {
        // A null where clause removes every row, and the result is true even when the table was
        // already empty.
        db.delete("positioning_log_data", null, null)
        db.setTransactionSuccessful()
        return true
    }
}
