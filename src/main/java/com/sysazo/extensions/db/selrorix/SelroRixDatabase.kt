/*
 * Declares the Room database over SelroRixHeader and SelroRixResult and shares one instance whose
 * DAO callers use.
 */
package com.sysazo.extensions.db.selrorix

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.selrorix.dao.SelroRixDao
import valrorio.SelroRixHeader
import valrorio.SelroRixResult

@Database(
    entities = [SelroRixHeader::class, SelroRixResult::class],
    version = 1,
    exportSchema = false
)
abstract class SelroRixDatabase : RoomDatabase() {
    abstract fun selroRixDao(): SelroRixDao

    companion object {
        @Volatile
        private var INSTANCE: SelroRixDatabase? = null

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads that
         * both saw null from building two databases, and the application context keeps no Activity
         * alive.
         */
        fun getDatabase(context: Context): SelroRixDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    SelroRixDatabase::class.java,
                    "app_positioning_log"
                ).build().also {
                    INSTANCE = it
                }
            }
    }
}
