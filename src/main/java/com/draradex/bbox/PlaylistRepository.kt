package com.draradex.bbox

// The channel list the home screens hand on to playback and search
object PlaylistRepository {
    private var items: List<M3uItem> = emptyList()

    fun setPlaylist(list: List<M3uItem>) {
        items = ArrayList(list)
    }

    fun getPlaylist(): List<M3uItem> = items
}
