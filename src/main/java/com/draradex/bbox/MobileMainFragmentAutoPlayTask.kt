/*
 * Picks a channel to start playing on its own: the last watched channel if the database has one,
 * otherwise a random item from the merged playlist.
 */
package com.draradex.bbox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MobileMainFragmentAutoPlayTask(
    private val fragment: MobileMainFragment,
    private val mergedItems: List<M3uItem>
) : suspend (CoroutineScope) -> Unit {

    // Plays the last watched channel, or a random one from the merged list if none was watched
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the query runs on the IO dispatcher, and autoPlayFirstChannel is then called back
        // on the caller's dispatcher.
        val lastWatched = withContext(Dispatchers.IO) {
            fragment.database.channelDao().getLastWatchedChannel()
        }
        if (lastWatched != null) {
            val item = M3uItem(
                lastWatched.title,
                lastWatched.url,
                lastWatched.logo,
                lastWatched.group,
                channelNumber = lastWatched.channelNumber,
                tvgId = lastWatched.tvgId
            )
            fragment.autoPlayFirstChannel(item)
        } else {
            // With no watch history and an empty merged list, nothing is played.
            if (mergedItems.isNotEmpty()) fragment.autoPlayFirstChannel(mergedItems.random())
        }
    }
}
