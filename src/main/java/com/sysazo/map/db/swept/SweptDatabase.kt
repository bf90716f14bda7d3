/*
 * Builds one shared Room database for Swept rows and hands out its DAO.
 */
package com.sysazo.map.db.swept

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Swept::class],
    exportSchema = false,
    version = 1
)
abstract class SweptDatabase : RoomDatabase() {

    abstract fun sweptDao(): SweptDao

    companion object {
        const val DATABASE_VERSION = 1
        const val TABLE_NAME = "map_swept"

        @Volatile
        private var INSTANCE: SweptDatabase? = null

        /**
         * The volatile read skips the lock once the database exists, and the recheck inside the
         * lock stops two threads from each building one.
         */
        fun getDatabase(context: Context): SweptDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the long-lived instance from holding an activity;
                // TABLE_NAME is passed to Room as the database name.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    SweptDatabase::class.java,
                    TABLE_NAME
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
