/*
 * Marks the caller's transaction successful without changing any data, then reports false.
 */
package com.sysazo.components.selrorix.database

import android.database.sqlite.SQLiteDatabase

/**
 * テスト用のトランザクションの空処理です。
 */
internal object NTSelroRixDataDatabaseTestOnlyTransaction : (SQLiteDatabase) -> Boolean {
    override fun invoke(db: SQLiteDatabase): Boolean {
        db.setTransactionSuccessful()
        return false
    }
}
