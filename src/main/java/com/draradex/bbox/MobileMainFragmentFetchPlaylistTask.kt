package com.draradex.bbox

import android.util.Log
import com.draradex.bbox.data.api.RetrofitClient
import kotlinx.coroutines.CoroutineScope

/**
 * The credentials go into the playlist request. An empty list also stands for a failed download.
 */
internal class MobileMainFragmentFetchPlaylistTask(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> List<M3uItem> {

    // Downloads the M3U playlist and parses it; any failure yields an empty list
    override suspend fun invoke(scope: CoroutineScope): List<M3uItem> = try {
        val response = RetrofitClient.apiService.getM3UPlaylist(user, pass)
        M3uParser.parse(response.byteStream())
    } catch (e: Exception) {
        Log.e("MobileMainFragment", "Failed to fetch playlist", e)
        emptyList()
    }
}
