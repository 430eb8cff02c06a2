package com.draradex.bbox

import android.content.Intent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

private suspend fun MainActivity.awaitSyncWithTimeout(
    syncManager: SyncManager,
    isSyncComplete: Ref.BooleanRef
) {
    try {
        withTimeout(2000) { // 2 second timeout for sync
            syncManager.syncSettings()
        }
    } catch (e: Exception) {
        // Timeout or exception
    } finally {
        isSyncComplete.element = true
        withContext(Dispatchers.Main) {
          applyBranding()
          startActivity(Intent(this@awaitSyncWithTimeout, LoginActivity::class.java)) 
          finish()
        }
    }
}
