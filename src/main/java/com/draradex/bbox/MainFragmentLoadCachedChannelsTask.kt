/*
 * Suspend task that reads all cached channel rows from the fragment's database through its channel
 * DAO.
 */
package com.draradex.bbox

import kotlinx.coroutines.CoroutineScope

internal class MainFragmentLoadCachedChannelsTask(
    private val fragment: MainFragment
) : suspend (CoroutineScope) -> List<ChannelEntity> {

    override suspend fun invoke(scope: CoroutineScope): List<ChannelEntity> {
        return fragment.database.channelDao().getAll()
    }
}
