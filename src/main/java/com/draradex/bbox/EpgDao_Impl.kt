/*
 * Implements EpgDao directly on Room's SQLite driver API. Each method runs inside
 * performSuspending, binds its arguments by 1-based index, steps the statement and closes it in
 * finally. Inserts reuse one EntityInsertAdapter built in init. The delete reports the
 * connection's changed-row count. The query maps each result row to an EpgProgram using column
 * indexes looked up by name.
 */
package com.draradex.bbox

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "REDUNDANT_PROJECTION")
public class EpgDao_Impl(
  __db: RoomDatabase,
) : EpgDao {
  /**
   * The database that every performSuspending call in this class runs against.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfEpgProgram: EntityInsertAdapter<EpgProgram>
  init {
    this.__db = __db
    this.__insertAdapterOfEpgProgram = object : EntityInsertAdapter<EpgProgram>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. Under OR ABORT
      // an id that already exists makes the statement fail instead of replacing the row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `epg_programs` (`id`,`channelId`,`title`,`description`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: EpgProgram) {
        // Bind indexes follow the column order in createQuery. An id of 0, the data class default,
        // becomes a fresh rowid.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.channelId)
        statement.bindText(3, entity.title)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          // description is the only nullable column, so it alone needs a null branch.
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDescription)
        }
        statement.bindLong(5, entity.startTime)
        statement.bindLong(6, entity.endTime)
      }
    }
  }

  /**
   * Writable and run in a transaction, so a failing row throws rather than leaving a partial list.
   * The result holds one new rowid per program, in list order.
   */
  public override suspend fun insertAll(programs: List<EpgProgram>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfEpgProgram.insertAndReturnIdsList(_connection, programs)
    _result
  }

  public override suspend fun deleteOldPrograms(time: Long): Int {
    val _sql: String = "DELETE FROM epg_programs WHERE endTime < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, time)
        _stmt.step()
        // Returns the rows changed by the last statement on this connection, which is 0 when no
        // program ended before time.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCurrentAndNext(channelId: String, now: Long): List<EpgProgram> {
    val _sql: String = "SELECT * FROM epg_programs WHERE channelId = ? AND endTime > ? ORDER BY startTime ASC LIMIT 2"
    // Read-only, and run outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, channelId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, now)
        // Column positions are looked up by name, so the column order of SELECT * does not matter.
        // A missing column throws.
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _cursorIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _cursorIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _result: MutableList<EpgProgram> = mutableListOf()
        // LIMIT 2 yields at most two rows. For example, with now=1000, programs running 900–1100
        // and 1100–1200 come back in start order, while one ending at exactly 1000 is excluded
        // because endTime must exceed now.
        while (_stmt.step()) {
          val _tmpDescription: String?
          if (_stmt.isNull(_cursorIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_cursorIndexOfDescription)
          }
          // id is read as a Long and narrowed to Int to fit the entity.
          _result.add(EpgProgram(_stmt.getLong(_cursorIndexOfId).toInt(),_stmt.getText(_cursorIndexOfChannelId),_stmt.getText(_cursorIndexOfTitle),_tmpDescription,_stmt.getLong(_cursorIndexOfStartTime),_stmt.getLong(_cursorIndexOfEndTime)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }
}
