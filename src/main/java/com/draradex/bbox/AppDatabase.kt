/*
 * Room database over the channels and epg_programs tables, stored as bbox_database. getDatabase
 * uses double-checked locking on a volatile field, so concurrent first calls build a single shared
 * instance, and it binds that instance to the application context rather than the caller's.
 */
package com.draradex.bbox

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ChannelEntity::class, EpgProgram::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun epgDao(): EpgDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "bbox_database")
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
