/*
 * Branding values; only primary_accent and logo are non-nullable, the rest may be absent.
 */
package com.draradex.bbox.data.api

data class BrandingConfig(
    val primary_accent: String,
    val bg_color: String?,
    val site_name: String?,
    val logo: String,
    val overlay_logo: String?,
    val zapping_logo: String?,
    val default_channel_logo: String?,
    val expired_msg: String?
)
