package app.selrorix.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import valrorio.SelroRixHeader;
import valrorio.SelroRixResult;

/**
 * The positioning log tables: rows are added one at a time and read and removed oldest first
 * ({@link SelroRixRoomDao} is the implementation).
 */
@Dao
public interface SelroRixDao {

    @Insert
    void insertHeader(SelroRixHeader selroRixHeader);

    @Insert
    void insertResult(SelroRixResult selroRixResult);

    @Query("DELETE FROM SelroRixHeader WHERE id IN ( SELECT id FROM SelroRixHeader ORDER BY id ASC LIMIT :count )")
    void deleteOldestHeaders(int count);

    @Query("DELETE FROM SelroRixResult WHERE id IN ( SELECT id FROM SelroRixResult ORDER BY id ASC LIMIT :count )")
    void deleteOldestResults(int count);

    @Query("SELECT * FROM SelroRixHeader ORDER BY id ASC LIMIT :limit")
    List<SelroRixHeader> loadHeaders(int limit);

    @Query("SELECT * FROM SelroRixResult ORDER BY id ASC LIMIT :limit")
    List<SelroRixResult> loadResults(int limit);
}
