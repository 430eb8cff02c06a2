/*
 * Suspend task that rewrites the channel cache from a merged M3uItem list and returns the list
 * that the DAO's insertAll gives back.
 */
package com.draradex.bbox

import kotlinx.coroutines.CoroutineScope

internal class MainFragmentReplaceChannelsTask(
    private val fragment: MainFragment,
    private val mergedItems: List<M3uItem>
) : suspend (CoroutineScope) -> List<Long> {

    // Replaces the whole cached channel table with the merged playlist items
    override suspend fun invoke(scope: CoroutineScope): List<Long> {
        // Clearing first keeps channels from an earlier playlist from staying beside the new rows.
        fragment.database.channelDao().deleteAll()
        return fragment.database.channelDao().insertAll(
            mergedItems.map {
                // Each field is copied one to one, so favorite flags and channel numbers from the
                // merged items are kept.
                ChannelEntity(
                    title = it.title,
                    url = it.url,
                    logo = it.logo,
                    group = it.group,
                    tvgId = it.tvgId,
                    isFavorite = it.isFavorite,
                    channelNumber = it.channelNumber
                )
            }
        )
    }
}
