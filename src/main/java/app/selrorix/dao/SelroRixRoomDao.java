/*
 * Stores and reads two kinds of log rows, SelroRixHeader and SelroRixResult, in a Room database,
 * each table handled as a queue ordered by its id column. The constructor builds one insertion
 * adapter and two shared delete statements per table, all bound to the same RoomDatabase. Insert
 * and delete methods each run in their own transaction. Load methods read the rows with the
 * smallest ids up to a limit and rebuild entities from a cursor. Since loads and oldest-deletes
 * both order by id ascending, a load followed by a delete with the same count removes exactly the
 * loaded rows, as long as the table is not changed in between.
 */
package app.selrorix.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valrorio.SelroRixHeader;
import valrorio.SelroRixResult;

public final class SelroRixRoomDao implements SelroRixDao {
  /**
   * Single database handle shared by every adapter and statement below; all transactions begin and
   * end on it.
   */
  private final RoomDatabase __db;

  /**
   * Compiles its INSERT once and reuses it for each header inserted.
   */
  private final EntityInsertionAdapter<SelroRixHeader> __insertionAdapterOfSelroRixHeader;

  private final EntityInsertionAdapter<SelroRixResult> __insertionAdapterOfSelroRixResult;

  /**
   * Shared statements hand out one reusable compiled statement through acquire and take it back
   * through release; the delete methods pair these calls in try/finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldestHeaders;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHeaders;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldestResults;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllResults;

  public SelroRixRoomDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSelroRixHeader = new EntityInsertionAdapter<SelroRixHeader>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound rowId of 0 into NULL so the database assigns the id, while a
        // nonzero rowId is written as the id as given. With OR ABORT a constraint conflict aborts
        // the statement and makes insert throw, so insertHeader never marks its transaction
        // successful and the insert is rolled back.
        return "INSERT OR ABORT INTO `SelroRixHeader` (`timestamp`,`logType`,`logVersion`,`model`,`serviceName`,`datum`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelroRixHeader value) {
        // Bind positions follow the column list above, 1 timestamp through 6 datum and 7 the id;
        // nullable strings get an explicit NULL, while numeric getters are always bound as values.
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindLong(2, value.getLogType());
        if (value.getLogVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogVersion());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        if (value.getServiceName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServiceName());
        }
        stmt.bindLong(6, value.getDatum());
        // A rowId of 0 becomes NULL through nullif and the database picks the id; a header read by
        // loadHeaders carries its stored id, which is written back unchanged.
        stmt.bindLong(7, value.getRowId());
      }
    };
    this.__insertionAdapterOfSelroRixResult = new EntityInsertionAdapter<SelroRixResult>(__db) {
      @Override
      public String createQuery() {
        // Same id rule as the header insert: the 17th parameter is the row id, and 0 lets the
        // database choose it.
        return "INSERT OR ABORT INTO `SelroRixResult` (`timestamp`,`logType`,`logVersion`,`latitude`,`longitude`,`direction`,`velocity`,`mapVersion`,`meshId`,`linkId`,`roadAttribute`,`linkAttribute`,`linkAttribute2`,`onCradle`,`accelerationFront`,`accelerationSideWays`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelroRixResult value) {
        stmt.bindLong(1, value.getTimestamp());
        stmt.bindLong(2, value.getLogType());
        if (value.getLogVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLogVersion());
        }
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getLongitude());
        stmt.bindLong(6, value.getDirection());
        stmt.bindLong(7, value.getVelocity());
        if (value.getMapVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMapVersion());
        }
        stmt.bindLong(9, value.getMeshId());
        stmt.bindLong(10, value.getLinkId());
        stmt.bindLong(11, value.getRoadAttribute());
        stmt.bindLong(12, value.getLinkAttribute());
        stmt.bindLong(13, value.getLinkAttribute2());
        stmt.bindLong(14, value.getOnCradle());
        // Both accelerations are widened to double for binding; loadResults reads them back with
        // getFloat, which gives the same float values again.
        stmt.bindDouble(15, value.getAccelerationFront());
        stmt.bindDouble(16, value.getAccelerationSideWays());
        stmt.bindLong(17, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteOldestHeaders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the count smallest ids and the outer DELETE removes them. Example:
        // with ids 5, 6, 9 and 12 and count 3, rows 5, 6 and 9 go and 12 stays. A count of 0
        // deletes nothing; SQLite treats a negative LIMIT as no limit, so a negative count deletes
        // every row.
        final String _query = "DELETE FROM SelroRixHeader WHERE id IN ( SELECT id FROM SelroRixHeader ORDER BY id ASC LIMIT ? ) ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllHeaders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SelroRixHeader";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldestResults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SelroRixResult WHERE id IN ( SELECT id FROM SelroRixResult ORDER BY id ASC LIMIT ? ) ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllResults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SelroRixResult";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed because every column is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  @Override
  public void insertHeader(final SelroRixHeader selroRixHeader) {
    // Rejects calls made from inside a suspending (coroutine) transaction, where this blocking
    // call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelroRixHeader.insert(selroRixHeader);
      // Reached only if insert returned normally; endTransaction in finally then commits,
      // otherwise it rolls back and the exception propagates to the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertResult(final SelroRixResult selroRixResult) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelroRixResult.insert(selroRixResult);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOldestHeaders(final int count) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts and is released in
    // finally, after endTransaction, so it returns to the shared slot even when the delete throws;
    // the next acquire rebinds the count.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldestHeaders.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldestHeaders.release(_stmt);
    }
  }

  @Override
  public void deleteOldestResults(final int count) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, transaction and release sequence as deleteOldestHeaders, applied to the
    // result table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldestResults.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldestResults.release(_stmt);
    }
  }

  @Override
  public List<SelroRixHeader> loadHeaders(final int limit) {
    // Returns up to limit headers with the smallest ids, the same rows deleteOldestHeaders(limit)
    // would remove if the table is unchanged between the calls; a negative limit returns all rows.
    final String _sql = "SELECT * FROM SelroRixHeader ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop, because SELECT * does not fix their
      // positions; a missing column throws at once rather than partway through the rows.
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "logType");
      final int _cursorIndexOfLogVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logVersion");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
      final int _cursorIndexOfDatum = CursorUtil.getColumnIndexOrThrow(_cursor, "datum");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<SelroRixHeader> _result = new ArrayList<SelroRixHeader>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpLogType;
        _tmpLogType = _cursor.getInt(_cursorIndexOfLogType);
        final String _tmpLogVersion;
        if (_cursor.isNull(_cursorIndexOfLogVersion)) {
          _tmpLogVersion = null;
        } else {
          _tmpLogVersion = _cursor.getString(_cursorIndexOfLogVersion);
        }
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpServiceName;
        if (_cursor.isNull(_cursorIndexOfServiceName)) {
          _tmpServiceName = null;
        } else {
          _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
        }
        final int _tmpDatum;
        _tmpDatum = _cursor.getInt(_cursorIndexOfDatum);
        // The id is not a constructor argument, so it is read separately and set afterwards; this
        // lets a loaded header be re-inserted with its id or matched against later deletes.
        final SelroRixHeader _item = new SelroRixHeader(_tmpTimestamp,_tmpLogType,_tmpLogVersion,_tmpModel,_tmpServiceName,_tmpDatum);
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen in finally, on success as well as
      // on a thrown exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SelroRixResult> loadResults(final int limit) {
    // Same ordering and limit rule as loadHeaders, applied to the result table.
    final String _sql = "SELECT * FROM SelroRixResult ORDER BY id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLogType = CursorUtil.getColumnIndexOrThrow(_cursor, "logType");
      final int _cursorIndexOfLogVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "logVersion");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfVelocity = CursorUtil.getColumnIndexOrThrow(_cursor, "velocity");
      final int _cursorIndexOfMapVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mapVersion");
      final int _cursorIndexOfMeshId = CursorUtil.getColumnIndexOrThrow(_cursor, "meshId");
      final int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkId");
      final int _cursorIndexOfRoadAttribute = CursorUtil.getColumnIndexOrThrow(_cursor, "roadAttribute");
      final int _cursorIndexOfLinkAttribute = CursorUtil.getColumnIndexOrThrow(_cursor, "linkAttribute");
      final int _cursorIndexOfLinkAttribute2 = CursorUtil.getColumnIndexOrThrow(_cursor, "linkAttribute2");
      final int _cursorIndexOfOnCradle = CursorUtil.getColumnIndexOrThrow(_cursor, "onCradle");
      final int _cursorIndexOfAccelerationFront = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerationFront");
      final int _cursorIndexOfAccelerationSideWays = CursorUtil.getColumnIndexOrThrow(_cursor, "accelerationSideWays");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<SelroRixResult> _result = new ArrayList<SelroRixResult>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpLogType;
        _tmpLogType = _cursor.getInt(_cursorIndexOfLogType);
        final String _tmpLogVersion;
        if (_cursor.isNull(_cursorIndexOfLogVersion)) {
          _tmpLogVersion = null;
        } else {
          _tmpLogVersion = _cursor.getString(_cursorIndexOfLogVersion);
        }
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final int _tmpDirection;
        _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
        final long _tmpVelocity;
        _tmpVelocity = _cursor.getLong(_cursorIndexOfVelocity);
        final String _tmpMapVersion;
        if (_cursor.isNull(_cursorIndexOfMapVersion)) {
          _tmpMapVersion = null;
        } else {
          _tmpMapVersion = _cursor.getString(_cursorIndexOfMapVersion);
        }
        final long _tmpMeshId;
        _tmpMeshId = _cursor.getLong(_cursorIndexOfMeshId);
        final long _tmpLinkId;
        _tmpLinkId = _cursor.getLong(_cursorIndexOfLinkId);
        final int _tmpRoadAttribute;
        _tmpRoadAttribute = _cursor.getInt(_cursorIndexOfRoadAttribute);
        final int _tmpLinkAttribute;
        _tmpLinkAttribute = _cursor.getInt(_cursorIndexOfLinkAttribute);
        final int _tmpLinkAttribute2;
        _tmpLinkAttribute2 = _cursor.getInt(_cursorIndexOfLinkAttribute2);
        final int _tmpOnCradle;
        _tmpOnCradle = _cursor.getInt(_cursorIndexOfOnCradle);
        final float _tmpAccelerationFront;
        _tmpAccelerationFront = _cursor.getFloat(_cursorIndexOfAccelerationFront);
        final float _tmpAccelerationSideWays;
        _tmpAccelerationSideWays = _cursor.getFloat(_cursorIndexOfAccelerationSideWays);
        // As with headers, the id is copied in after construction through setRowId.
        final SelroRixResult _item = new SelroRixResult(_tmpTimestamp,_tmpLogType,_tmpLogVersion,_tmpLatitude,_tmpLongitude,_tmpDirection,_tmpVelocity,_tmpMapVersion,_tmpMeshId,_tmpLinkId,_tmpRoadAttribute,_tmpLinkAttribute,_tmpLinkAttribute2,_tmpOnCradle,_tmpAccelerationFront,_tmpAccelerationSideWays);
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
