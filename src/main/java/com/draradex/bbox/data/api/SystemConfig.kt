package com.draradex.bbox.data.api

/**
 * Panel system flags; SyncManager reads maintenance_mode as on only at 1.
 */
data class SystemConfig(val force_update: Int, val maintenance_mode: Int, val maintenance_msg: String?)
