/*
 * Implements ChannelDao on a Room database and maps rows of the `channels` table to ChannelEntity
 * objects and back. Writes use either one shared insert adapter that does an insert-or-replace, or
 * prepared UPDATE and DELETE statements. Reads prepare a SELECT, look up column indexes by name,
 * step through the rows and build entities. Each method runs inside performSuspending on the same
 * __db and must be called from a coroutine. Reads are flagged read-only, and writes run inside a
 * transaction.
 */
package com.draradex.bbox

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Holds the database handle and an insert adapter that is built once in init and reused by every
 * insertAll call.
 */
@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "REDUNDANT_PROJECTION")
public class ChannelDao_Impl(
  __db: RoomDatabase,
) : ChannelDao {
  /**
   * The one database that every query and write in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init so that each insertAll call reuses the same SQL and binding logic.
   */
  private val __insertAdapterOfChannelEntity: EntityInsertAdapter<ChannelEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfChannelEntity = object : EntityInsertAdapter<ChannelEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid to a new entity.
      // An id of 7 is kept, and OR REPLACE then replaces row 7 instead of failing on the key
      // conflict.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `channels` (`id`,`title`,`url`,`logo`,`group`,`tvgId`,`isFavorite`,`lastAccessed`,`channelNumber`,`lastPosition`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Parameter positions 1 to 10 must follow the column order in createQuery. Reordering either
      // one without the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ChannelEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.url)
        // Nullable text columns are bound as an explicit NULL when the property is null, because
        // bindText takes a non-null String.
        val _tmpLogo: String? = entity.logo
        if (_tmpLogo == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLogo)
        }
        val _tmpGroup: String? = entity.group
        if (_tmpGroup == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpGroup)
        }
        val _tmpTvgId: String? = entity.tvgId
        if (_tmpTvgId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTvgId)
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0. The read methods decode it
        // by testing for nonzero.
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.lastAccessed)
        statement.bindLong(9, entity.channelNumber.toLong())
        statement.bindLong(10, entity.lastPosition)
      }
    }
  }

  /**
   * Returns one rowid per entity, in the same order as the input list. A replaced row gets the id
   * it was stored under.
   */
  public override suspend fun insertAll(channels: List<ChannelEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfChannelEntity.insertAndReturnIdsList(_connection, channels)
    _result
  }

  public override suspend fun getAll(): List<ChannelEntity> {
    // Rows that share a channelNumber come back in no guaranteed order relative to each other.
    val _sql: String = "SELECT * FROM channels ORDER BY channelNumber ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name because SELECT * does not fix the column positions. A
        // missing column throws here, before any row is read.
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _cursorIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
        val _cursorIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "group")
        val _cursorIndexOfTvgId: Int = getColumnIndexOrThrow(_stmt, "tvgId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfLastAccessed: Int = getColumnIndexOrThrow(_stmt, "lastAccessed")
        val _cursorIndexOfChannelNumber: Int = getColumnIndexOrThrow(_stmt, "channelNumber")
        val _cursorIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _result: MutableList<ChannelEntity> = mutableListOf()
        // step() returns false after the last row, so an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: ChannelEntity
          val _tmpId: Int
          // id is read as a Long and narrowed to Int. A stored value outside the Int range would
          // wrap around.
          _tmpId = _stmt.getLong(_cursorIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_cursorIndexOfUrl)
          val _tmpLogo: String?
          if (_stmt.isNull(_cursorIndexOfLogo)) {
            _tmpLogo = null
          } else {
            _tmpLogo = _stmt.getText(_cursorIndexOfLogo)
          }
          val _tmpGroup: String?
          if (_stmt.isNull(_cursorIndexOfGroup)) {
            _tmpGroup = null
          } else {
            _tmpGroup = _stmt.getText(_cursorIndexOfGroup)
          }
          val _tmpTvgId: String?
          if (_stmt.isNull(_cursorIndexOfTvgId)) {
            _tmpTvgId = null
          } else {
            _tmpTvgId = _stmt.getText(_cursorIndexOfTvgId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          // Any nonzero value counts as a favorite, so a stored 2 also gives true.
          _tmpIsFavorite = _tmp != 0
          val _tmpLastAccessed: Long
          _tmpLastAccessed = _stmt.getLong(_cursorIndexOfLastAccessed)
          val _tmpChannelNumber: Int
          _tmpChannelNumber = _stmt.getLong(_cursorIndexOfChannelNumber).toInt()
          val _tmpLastPosition: Long
          _tmpLastPosition = _stmt.getLong(_cursorIndexOfLastPosition)
          _item = ChannelEntity(_tmpId,_tmpTitle,_tmpUrl,_tmpLogo,_tmpGroup,_tmpTvgId,_tmpIsFavorite,_tmpLastAccessed,_tmpChannelNumber,_tmpLastPosition)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getRecentlyWatched(): List<ChannelEntity> {
    // Rows whose lastAccessed is 0 or negative are left out. At most 10 rows come back, newest
    // first.
    val _sql: String = "SELECT * FROM channels WHERE lastAccessed > 0 ORDER BY lastAccessed DESC LIMIT 10"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _cursorIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
        val _cursorIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "group")
        val _cursorIndexOfTvgId: Int = getColumnIndexOrThrow(_stmt, "tvgId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfLastAccessed: Int = getColumnIndexOrThrow(_stmt, "lastAccessed")
        val _cursorIndexOfChannelNumber: Int = getColumnIndexOrThrow(_stmt, "channelNumber")
        val _cursorIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _result: MutableList<ChannelEntity> = mutableListOf()
        // Builds each entity with the same column-to-field mapping as getAll.
        while (_stmt.step()) {
          val _item: ChannelEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_cursorIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_cursorIndexOfUrl)
          val _tmpLogo: String?
          if (_stmt.isNull(_cursorIndexOfLogo)) {
            _tmpLogo = null
          } else {
            _tmpLogo = _stmt.getText(_cursorIndexOfLogo)
          }
          val _tmpGroup: String?
          if (_stmt.isNull(_cursorIndexOfGroup)) {
            _tmpGroup = null
          } else {
            _tmpGroup = _stmt.getText(_cursorIndexOfGroup)
          }
          val _tmpTvgId: String?
          if (_stmt.isNull(_cursorIndexOfTvgId)) {
            _tmpTvgId = null
          } else {
            _tmpTvgId = _stmt.getText(_cursorIndexOfTvgId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpLastAccessed: Long
          _tmpLastAccessed = _stmt.getLong(_cursorIndexOfLastAccessed)
          val _tmpChannelNumber: Int
          _tmpChannelNumber = _stmt.getLong(_cursorIndexOfChannelNumber).toInt()
          val _tmpLastPosition: Long
          _tmpLastPosition = _stmt.getLong(_cursorIndexOfLastPosition)
          _item = ChannelEntity(_tmpId,_tmpTitle,_tmpUrl,_tmpLogo,_tmpGroup,_tmpTvgId,_tmpIsFavorite,_tmpLastAccessed,_tmpChannelNumber,_tmpLastPosition)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the stored playback position for a url. When no row matches, the result is 0L, which
   * looks the same as a stored position of 0.
   */
  public override suspend fun getPosition(url: String): Long {
    // If several rows share the url, the first row the query returns is used.
    val _sql: String = "SELECT lastPosition FROM channels WHERE url = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, url)
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          // Index 0 is used because the query selects only the lastPosition column.
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike getRecentlyWatched, this query has no lastAccessed filter. A channel with lastAccessed
   * 0 can be returned when nothing newer exists, and null comes back only for an empty table.
   */
  public override suspend fun getLastWatchedChannel(): ChannelEntity? {
    val _sql: String = "SELECT * FROM channels ORDER BY lastAccessed DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _cursorIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
        val _cursorIndexOfGroup: Int = getColumnIndexOrThrow(_stmt, "group")
        val _cursorIndexOfTvgId: Int = getColumnIndexOrThrow(_stmt, "tvgId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfLastAccessed: Int = getColumnIndexOrThrow(_stmt, "lastAccessed")
        val _cursorIndexOfChannelNumber: Int = getColumnIndexOrThrow(_stmt, "channelNumber")
        val _cursorIndexOfLastPosition: Int = getColumnIndexOrThrow(_stmt, "lastPosition")
        val _result: ChannelEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_cursorIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_cursorIndexOfUrl)
          val _tmpLogo: String?
          if (_stmt.isNull(_cursorIndexOfLogo)) {
            _tmpLogo = null
          } else {
            _tmpLogo = _stmt.getText(_cursorIndexOfLogo)
          }
          val _tmpGroup: String?
          if (_stmt.isNull(_cursorIndexOfGroup)) {
            _tmpGroup = null
          } else {
            _tmpGroup = _stmt.getText(_cursorIndexOfGroup)
          }
          val _tmpTvgId: String?
          if (_stmt.isNull(_cursorIndexOfTvgId)) {
            _tmpTvgId = null
          } else {
            _tmpTvgId = _stmt.getText(_cursorIndexOfTvgId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpLastAccessed: Long
          _tmpLastAccessed = _stmt.getLong(_cursorIndexOfLastAccessed)
          val _tmpChannelNumber: Int
          _tmpChannelNumber = _stmt.getLong(_cursorIndexOfChannelNumber).toInt()
          val _tmpLastPosition: Long
          _tmpLastPosition = _stmt.getLong(_cursorIndexOfLastPosition)
          _result = ChannelEntity(_tmpId,_tmpTitle,_tmpUrl,_tmpLogo,_tmpGroup,_tmpTvgId,_tmpIsFavorite,_tmpLastAccessed,_tmpChannelNumber,_tmpLastPosition)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every channel and returns how many rows the DELETE removed.
   */
  public override suspend fun deleteAll(): Int {
    val _sql: String = "DELETE FROM channels"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // Reads the change count of the statement just stepped. It must run before any other write
        // on this connection, which would replace the count.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the favorite flag on the row with this id and returns the number of rows changed, which
   * is 0 when the id does not exist.
   */
  public override suspend fun updateFavorite(id: Int, isFavorite: Boolean): Int {
    val _sql: String = "UPDATE channels SET isFavorite = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      // Encoded as 1 or 0 to match how the insert adapter stores the flag.
      val _tmp: Int = if (isFavorite) 1 else 0
      try {
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches on url instead of id, so every row with that url is updated and counted in the result.
   */
  public override suspend fun updateFavoriteByUrl(url: String, isFavorite: Boolean): Int {
    val _sql: String = "UPDATE channels SET isFavorite = ? WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      val _tmp: Int = if (isFavorite) 1 else 0
      try {
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, url)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Stamps the url's rows with the given time. No count is returned, so an unknown url changes
   * nothing and gives no sign of it.
   */
  public override suspend fun updateLastAccessed(url: String, timestamp: Long) {
    val _sql: String = "UPDATE channels SET lastAccessed = ? WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The value is stored as given. getRecentlyWatched only counts rows whose stored value is
        // above 0.
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 2
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Saves the playback position that getPosition later reads for the same url. An unknown url
   * changes nothing.
   */
  public override suspend fun updateLastPosition(url: String, position: Long) {
    val _sql: String = "UPDATE channels SET lastPosition = ? WHERE url = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, position)
        _argIndex = 2
        _stmt.bindText(_argIndex, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to a SQLite integer or text type,
     * so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
