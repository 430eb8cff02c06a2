package com.draradex.bbox

/**
 * Refreshes remote config only; settings sync and branding are not rerun.
 */
suspend fun MainActivity.reloadRemoteConfig() {
    // Background config refresh
    fetchRemoteConfig()
}
