/*
 * Reports this device to the tracking endpoint as the Dashboard client, sending the stored session
 * credentials with the device details. Any exception, including from the application cast, is
 * ignored.
 */
package com.draradex.bbox

import android.content.Context
import com.draradex.bbox.data.api.RetrofitClient

suspend fun sendTrackingPing(
    context: Context,
    deviceId: String,
    mac: String,
    isTv: Boolean,
    localIp: String,
    deviceModel: String
) {
    try {
        val sessionManager = (context.applicationContext as BBoxApp).sessionManager
        // Missing credentials are sent as empty strings rather than skipping the ping.
        val username = sessionManager.getUsername() ?: ""
        val password = sessionManager.getPassword() ?: ""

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
