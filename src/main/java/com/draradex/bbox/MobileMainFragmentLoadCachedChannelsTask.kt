/*
 * Returns the channel DAO's getAll result from the fragment's database as is, on whatever
 * dispatcher the caller uses.
 */
package com.draradex.bbox

import kotlinx.coroutines.CoroutineScope

internal class MobileMainFragmentLoadCachedChannelsTask(
    private val fragment: MobileMainFragment
) : suspend (CoroutineScope) -> List<ChannelEntity> {

    override suspend fun invoke(scope: CoroutineScope): List<ChannelEntity> =
        fragment.database.channelDao().getAll()
}
