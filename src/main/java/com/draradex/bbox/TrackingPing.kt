package com.draradex.bbox

import android.content.Context
import com.draradex.bbox.data.api.RetrofitClient

private suspend fun sendTrackingPing(
    context: Context,
    deviceId: String,
    mac: String,
    isTv: Boolean,
    localIp: String,
    deviceModel: String
) {
    try {
        val sessionManager = (context.applicationContext as BBoxApp).sessionManager
        val username = sessionManager.username ?: ""
        val password = sessionManager.password ?: ""

        RetrofitClient.apiService.track(
            deviceId,
            mac,
            username,
            password,
            "Dashboard",
            if (isTv) "TV" else "Mobile",
            "1.0.0",
            localIp,
            deviceModel
        )
    } catch (e: Exception) {
        // Silently fail
    }
}
