/*
 * Shared reply shape for several endpoints: only status is required, and every other section is
 * nullable with a null default, so callers must check each section before use.
 */
package com.draradex.bbox.data.api

data class ApiResponse(
    val status: String,
    val type: String? = null,
    val username: String? = null,
    val password: String? = null,
    val profile: UserProfile? = null,
    val branding: BrandingConfig? = null,
    val system: SystemConfig? = null,
    val update: UpdateConfig? = null,
    val announcement: AnnouncementConfig? = null,
    val ticker: TickerConfig? = null,
    val msg: String? = null
)
