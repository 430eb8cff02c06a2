/*
 * Rewrites the channel table from the merged playlist: it clears it, copies each item into a
 * ChannelEntity, and inserts the batch, returning the DAO's results.
 */
package com.draradex.bbox

import kotlinx.coroutines.CoroutineScope

internal class MobileMainFragmentReplaceChannelsTask(
    private val fragment: MobileMainFragment,
    private val mergedItems: List<M3uItem>
) : suspend (CoroutineScope) -> List<Long> {

    // Replaces all stored channels with the merged playlist items
    override suspend fun invoke(scope: CoroutineScope): List<Long> {
        // Clearing first leaves only this batch stored, and an empty merged list leaves the table
        // empty.
        fragment.database.channelDao().deleteAll()
        val entityList = mergedItems.map {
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
        return fragment.database.channelDao().insertAll(entityList)
    }
}
