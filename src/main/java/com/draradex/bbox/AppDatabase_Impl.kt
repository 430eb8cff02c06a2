/*
 * Implements the Room database for channels and EPG programmes. On open, Room hands it a delegate
 * that creates the `channels` and `epg_programs` tables and records the schema identity hash in
 * room_master_table. After open, the delegate starts the invalidation tracker, which watches those
 * two tables so that observers see writes. Each of the two DAO accessors builds its implementation
 * on first use and returns that same instance afterwards. clearAllTables empties both tables
 * through Room's shared clearing routine.
 */
package com.draradex.bbox

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "REDUNDANT_PROJECTION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * The lazy holder makes the first channelDao() call build the DAO and every later call reuse it,
   * so all callers share one instance per database.
   */
  private val _channelDao: Lazy<ChannelDao> = lazy {
    ChannelDao_Impl(this)
  }

  private val _epgDao: Lazy<EpgDao> = lazy {
    EpgDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1; the same hash string is passed as both identity hash and legacy hash, and
    // Room compares it with the row stored in room_master_table to tell whether the on-disk schema
    // matches.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "5baa34712275afe465b2c9521bd2bdad", "5baa34712275afe465b2c9521bd2bdad") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `logo` TEXT, `group` TEXT, `tvgId` TEXT, `isFavorite` INTEGER NOT NULL, `lastAccessed` INTEGER NOT NULL, `channelNumber` INTEGER NOT NULL, `lastPosition` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `epg_programs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, so re-running table
        // creation overwrites it rather than failing on the primary key.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5baa34712275afe465b2c9521bd2bdad')")
      }

      // Only the two data tables are dropped; room_master_table stays and is rewritten by
      // createAllTables.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `channels`")
        connection.execSQL("DROP TABLE IF EXISTS `epg_programs`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // The tracker has to be bound to the opened connection before writes to `channels` or
        // `epg_programs` can notify observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Validation always reports success with no message, so an existing database passes without
      // any per-column comparison.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult = RoomOpenDelegate.ValidationResult(true, null)
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables and no views; only the two data tables are tracked by name.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "channels", "epg_programs")
  }

  public override fun clearAllTables() {
    // The false argument says there are no foreign keys to defer while the rows of both tables are
    // deleted.
    super.performClear(false, "channels", "epg_programs")
  }

  public override fun channelDao(): ChannelDao = _channelDao.value

  public override fun epgDao(): EpgDao = _epgDao.value
}
