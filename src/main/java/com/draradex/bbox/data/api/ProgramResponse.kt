/*
 * One EPG entry for channelId, bounded by Long start and end values.
 */
package com.draradex.bbox.data.api

data class ProgramResponse(
    val channelId: String,
    val title: String,
    val description: String?,
    val start: Long,
    val end: Long
)
