/*
 * Fetches the playlist and EPG from ApiService with a token and stores them through ChannelDao and
 * EpgDao. syncAll runs channels first, then EPG; each has its own try block, so a failed channel
 * sync still lets the EPG sync run. Errors are printed and swallowed, so callers cannot tell
 * whether either step succeeded.
 */
package com.draradex.bbox.data.repository

import android.text.format.DateUtils
import com.draradex.bbox.ChannelDao
import com.draradex.bbox.ChannelEntity
import com.draradex.bbox.EpgDao
import com.draradex.bbox.EpgProgram
import com.draradex.bbox.data.api.ApiService

class SyncRepository(
    private val apiService: ApiService,
    private val channelDao: ChannelDao,
    private val epgDao: EpgDao
) {
    suspend fun syncAll(token: String) {
        syncChannels(token)
        syncEpg(token)
    }

    suspend fun syncChannels(token: String) {
        try {
            val response = apiService.getPlaylist(token)
            // An empty playlist leaves the stored channels untouched
            if (response.isEmpty()) return
            val channels = response.map { dto ->
                ChannelEntity(
                    title = dto.name,
                    url = dto.streamUrl,
                    logo = dto.logo,
                    group = dto.category,
                    tvgId = dto.id
                )
            }
            // clear old and insert new
            channelDao.deleteAll()
            // Deleting before inserting means channels missing from the new playlist do not remain
            // stored.
            channelDao.insertAll(channels)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun syncEpg(token: String) {
        try {
            val response = apiService.getEpg(token)
            // Unlike channels, an empty program list is not skipped: the old-program cleanup still
            // runs and nothing is inserted.
            val programs = response.programs.map { dto ->
                EpgProgram(
                    channelId = dto.channelId,
                    title = dto.title,
                    description = dto.description,
                    startTime = dto.start,
                    endTime = dto.end
                )
            }
            // Remove programs older than one day before inserting the new ones
            val oneDayAgo = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
            epgDao.deleteOldPrograms(oneDayAgo)
            epgDao.insertAll(programs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
