/*
 * Returns the channel DAO's last watched channel, or null, without switching dispatcher, so the
 * caller picks the thread.
 */
package com.draradex.bbox

import kotlinx.coroutines.CoroutineScope

internal class MobileMainFragmentLoadLastWatchedTask(
    private val fragment: MobileMainFragment
) : suspend (CoroutineScope) -> ChannelEntity? {

    override suspend fun invoke(scope: CoroutineScope): ChannelEntity? =
        fragment.database.channelDao().getLastWatchedChannel()
}
