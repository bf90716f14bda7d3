/*
 * Sets the retry count on the send retry row for one file name.
 */
package com.sysazo.components.selrorix.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

internal class NTSelroRixSendDatabaseUpdateRetryCount(
    private val count: Int,
    private val fileName: String
) : (SQLiteDatabase) -> Boolean {

    override fun invoke(db: SQLiteDatabase): Boolean {
        val value = ContentValues()
        value.put("retry_count", count)
        // update returns the number of changed rows, so an unknown fileName gives 0 and still
        // returns true. The transaction is marked successful either way.
        return -1 != db.update(
            "send_retry_t",
            value,
            "file_name = ?",
            arrayOf(fileName)
        ).apply {
            db.setTransactionSuccessful()
        }
    }

}
