/*
 * Downloads the M3U playlist for the given credentials through the shared Retrofit service and
 * parses the streamed response body into M3uItem objects.
 */
package com.draradex.bbox

import android.util.Log
import com.draradex.bbox.data.api.RetrofitClient
import kotlinx.coroutines.CoroutineScope

internal class MainFragmentFetchPlaylistTask(
    private val user: String,
    private val pass: String
) : suspend (CoroutineScope) -> List<M3uItem> {

    override suspend fun invoke(scope: CoroutineScope): List<M3uItem> {
        return try {
            val response = RetrofitClient.apiService.getM3UPlaylist(user, pass)
            val inputStream = response.byteStream()
            M3uParser.parse(inputStream)
        } catch (e: Exception) {
            // Any network or parsing exception is logged and becomes an empty list, so callers see
            // a failure as an empty playlist.
            Log.e("MainFragment", "Failed to fetch playlist", e)
            emptyList()
        }
    }
}
