package com.draradex.bbox

private suspend fun MainActivity.reloadRemoteConfig() {
    // Background config refresh
    fetchRemoteConfig()
}
