package com.draradex.bbox.data.api

/**
 * Ticker text plus an integer flag that SyncManager reads as on only at 1.
 */
data class TickerConfig(val text: String?, val enabled: Int)
