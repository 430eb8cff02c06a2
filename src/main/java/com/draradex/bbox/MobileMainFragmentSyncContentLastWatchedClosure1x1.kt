package com.draradex.bbox

import kotlinx.coroutines.CoroutineScope

internal class MobileMainFragmentSyncContentLastWatchedClosure1x1(
    private val fragment: MobileMainFragment
) : suspend (CoroutineScope) -> ChannelEntity? {

    override suspend fun invoke(scope: CoroutineScope): ChannelEntity? =
        fragment.database.channelDao().getLastWatchedChannel()
}
