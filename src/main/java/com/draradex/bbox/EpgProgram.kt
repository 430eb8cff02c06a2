/*
 * Row of epg_programs: one programme on a channel, running from startTime to endTime and keyed by
 * the channel's string id.
 */
package com.draradex.bbox

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "epg_programs")
data class EpgProgram(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val channelId: String,
    val title: String,
    val description: String?,
    val startTime: Long,
    val endTime: Long
)
