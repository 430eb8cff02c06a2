/*
 * Pulls panel settings into SessionManager and hands sync work to MainActivity. syncSettings
 * fetches once and saves only the sections present in the response. It logs failures instead of
 * throwing, so a failed fetch leaves previously saved values in place. The other two methods only
 * pass this instance to MainActivity methods.
 */
package com.draradex.bbox

import android.content.Context
import android.util.Log
import com.draradex.bbox.data.api.RetrofitClient

class SyncManager(private val context: Context) {

    // Stores the panel's branding, announcement, ticker and maintenance settings in the session
    suspend fun syncSettings() {
        try {
            val settings = RetrofitClient.apiService.getSettings()
            val sessionManager = SessionManager(context)
            settings.branding?.let {
                sessionManager.saveBranding(
                    it.primary_accent, it.logo, it.bg_color, it.site_name,
                    it.overlay_logo, it.zapping_logo, it.expired_msg, it.default_channel_logo
                )
            }
            // Integer flags from the server count as on only when exactly 1; any other value is
            // stored as off.
            settings.announcement?.let { sessionManager.saveAnnouncement(it.text, it.enabled == 1) }
            settings.ticker?.let { sessionManager.saveTicker(it.enabled == 1, it.text) }
            settings.system?.let { sessionManager.saveMaintenance(it.maintenance_mode == 1, it.maintenance_msg) }
        } catch (e: Exception) {
            Log.e("SyncManager", "Settings sync failed: ${e.message}")
        }
    }

    suspend fun runSyncAndOpen(activity: MainActivity, isTv: Boolean) {
        activity.runBackgroundSync(this, isTv)
    }

    suspend fun runLoginSync(activity: MainActivity, onComplete: () -> Unit) {
        activity.awaitSyncWithTimeout(this, onComplete)
    }
}
