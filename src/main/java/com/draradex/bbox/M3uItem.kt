/*
 * Describes one playlist channel: its title and stream URL, optional logo, group and id, plus
 * mutable user state.
 */
package com.draradex.bbox

import java.io.Serializable

data class M3uItem(
    val title: String,
    val url: String,
    val logo: String? = null,
    val group: String? = null,
    var isFavorite: Boolean = false,
    var channelNumber: Int = 0,
    val tvgId: String? = null,
    var isLocked: Boolean = false,
    var lastPosition: Long = 0
) : Serializable
