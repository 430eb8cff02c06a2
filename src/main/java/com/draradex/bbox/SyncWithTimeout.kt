/*
 * Gives the settings sync up to two seconds. Then, whether it finished, failed or timed out, it
 * calls onComplete, applies branding and replaces this activity with LoginActivity on the main
 * thread.
 */
package com.draradex.bbox

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

suspend fun MainActivity.awaitSyncWithTimeout(
    syncManager: SyncManager,
    onComplete: () -> Unit
) {
    try {
        withTimeout(2000) { // 2 second timeout for sync
            syncManager.syncSettings()
        }
    } catch (e: Exception) {
        // Timeout or exception
    } finally {
        onComplete()
        withContext(Dispatchers.Main) {
          applyBranding()
          startActivity(Intent(this@awaitSyncWithTimeout, LoginActivity::class.java)) 
          finish()
        }
    }
}
