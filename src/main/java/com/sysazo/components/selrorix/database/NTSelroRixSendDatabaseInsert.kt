/*
 * Registers a file in the send retry table with a retry count of zero.
 */
package com.sysazo.components.selrorix.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

internal class NTSelroRixSendDatabaseInsert(
    private val fileName: String
) : (SQLiteDatabase) -> Boolean {

    override fun invoke(db: SQLiteDatabase): Boolean {
        val value = ContentValues()
        value.put("file_name", fileName)
        value.put("retry_count", 0)
        // The apply block marks the transaction successful whatever row id insert returns. Insert
        // gives -1 on failure, and the Boolean then reports false.
        return -1L != db.insert(
            "send_retry_t",
            null,
            value
        ).apply {
            db.setTransactionSuccessful()
        }
    }
}
