/*
 * Wraps the list of programme entries returned by getEpg.
 */
package com.draradex.bbox.data.api

data class EpgResponse(
    val programs: List<ProgramResponse>
)
