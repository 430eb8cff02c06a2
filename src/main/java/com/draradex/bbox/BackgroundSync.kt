/*
 * Syncs settings, then on the main thread reapplies branding to the activity and its current
 * fragment, then fetches remote config. Any exception is logged and swallowed.
 */
package com.draradex.bbox

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.runBackgroundSync(
    syncManager: SyncManager,
    isTv: Boolean
) {
    // Background sync (Refresh silently)
    try {
        syncManager.syncSettings()
        withContext(Dispatchers.Main) {
            applyBranding()
            // TV hosts MainFragment in the content root and mobile hosts MobileMainFragment in
            // container. The as? cast means the refresh is skipped when another fragment, or none,
            // is found there.
            if (isTv) {
                val fragment =
                    supportFragmentManager.findFragmentById(android.R.id.content) as? MainFragment
                fragment?.updateBranding()
            } else {
                val fragment =
                    supportFragmentManager.findFragmentById(R.id.container) as? MobileMainFragment
                fragment?.refreshBranding()
            }
        }

        fetchRemoteConfig()
    } catch (e: Exception) {
        Log.e("MainActivity", "Background sync failed: ${e.message}")
    }
}
