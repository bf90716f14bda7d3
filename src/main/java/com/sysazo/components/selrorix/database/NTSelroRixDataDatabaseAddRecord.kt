/*
 * Inserts one positioning log row as a transaction body. It must run inside a transaction already
 * begun on db, because setTransactionSuccessful throws otherwise.
 */
package com.sysazo.components.selrorix.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import logrecord.PositioningLogRecord

/**
 * DataテーブルにRecordを追加します。
 */
internal class NTSelroRixDataDatabaseAddRecord(
    private val logData: PositioningLogRecord
) : (SQLiteDatabase) -> Boolean {

    override fun invoke(db: SQLiteDatabase): Boolean {
        val value = ContentValues()
        value.put("timestamp", logData.timestamp)
        value.put("data", logData.data)
        // insertOrThrow throws on SQL errors. A -1 return leaves the transaction unmarked, so
        // ending it rolls the insert back.
        if (-1L != db.insertOrThrow(
            "positioning_log_data",
            null,
            value
        )) {
            db.setTransactionSuccessful()
            return true
        }
        return false
    }
}
