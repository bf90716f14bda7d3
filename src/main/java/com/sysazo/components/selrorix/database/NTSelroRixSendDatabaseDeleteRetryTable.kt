/*
 * Removes the retry row for one file name from the send retry table.
 */
package com.sysazo.components.selrorix.database

import android.database.sqlite.SQLiteDatabase

internal class NTSelroRixSendDatabaseDeleteRetryTable(
    private val fileName: String
) : (SQLiteDatabase) -> Boolean {

    override fun invoke(db: SQLiteDatabase): Boolean {
        // delete returns the number of rows removed, so no matching row gives 0 and still returns
        // true.
        return -1 != db.delete(
            "send_retry_t",
            "file_name = ?",
            arrayOf(fileName)
        )
    }
}
