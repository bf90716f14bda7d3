/*
 * Room queries on Swept rows; reads and pruning both order by timestamp, oldest first.
 */
package com.sysazo.map.db.swept

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SweptDao {
    @Query("SELECT COUNT(*) FROM Swept")
    fun count(): Int

    @Query("SELECT * FROM Swept ORDER BY timestamp ASC")
    fun getAll(): List<Swept>

    @Query("DELETE FROM Swept")
    fun deleteAll()

    @Query("DELETE FROM  Swept WHERE timestamp < :timestamp ")
    fun deleteDate(timestamp: Long)

    /**
     * Removes the size oldest rows; e.g. size 3 with 10 rows leaves the 7 newest.
     */
    @Query("DELETE FROM  Swept WHERE id IN ( SELECT id FROM Swept ORDER BY timestamp ASC LIMIT :size ) ")
    fun delete(size: Int)

    @Insert
    fun insert(swept: Swept)
}
