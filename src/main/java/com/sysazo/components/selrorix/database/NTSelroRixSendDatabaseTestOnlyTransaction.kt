/*
 * Marks the caller's transaction successful without touching any data, then returns false.
 */
package com.sysazo.components.selrorix.database

import android.database.sqlite.SQLiteDatabase

/**
 * テスト用のトランザクションの空処理です。
 */
internal object NTSelroRixSendDatabaseTestOnlyTransaction : (SQLiteDatabase) -> Boolean {
    override fun invoke(db: SQLiteDatabase): Boolean {
        db.setTransactionSuccessful()
        return false
    }
}
