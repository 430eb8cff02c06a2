package com.draradex.bbox.data.api

/**
 * Update offer: version name, optional release notes and an APK URL.
 */
data class UpdateConfig(val version_name: String, val notes: String?, val apk_url: String)
