/*
 * One playlist entry: identity, stream URL, logo and category label.
 */
package com.draradex.bbox.data.api

data class ChannelResponse(
    val id: String,
    val name: String,
    val streamUrl: String,
    val logo: String,
    val category: String
)
