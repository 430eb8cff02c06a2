/*
 * Reports device facts: whether the device is a TV, its make and model, its first non-loopback
 * IPv4 address and its first non-loopback hardware address. Both network lookups walk
 * NetworkInterface enumerations in system order. They return a fixed placeholder string when
 * nothing matches or when enumeration throws.
 */
package com.draradex.bbox

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import java.net.Inet4Address
import java.net.NetworkInterface

object DeviceUtils {

    fun isTelevision(context: Context): Boolean {
        // Masking drops the night-mode bits so only the UI type is compared. A device reporting
        // the leanback feature also counts as a TV.
        val uiMode = context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        return uiMode == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    fun getLocalIpAddress(): String {
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                for (address in networkInterface.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) return address.hostAddress ?: ""
                }
            }
        } catch (e: Exception) {
            // No network
        }
        // Reached when only loopback or IPv6 addresses exist, or when enumeration threw.
        return "0.0.0.0"
    }

    fun getDeviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

    fun getMacAddress(): String {
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces()) {
                val mac = networkInterface.hardwareAddress
                if (networkInterface.isLoopback || mac == null || mac.isEmpty()) continue
                // Each byte becomes two uppercase hex digits, negative bytes included; for
                // example, bytes 0x0A and 0xFF give 0A:FF.
                return mac.joinToString(":") { String.format("%02X", it) }
            }
        } catch (e: Exception) {
            // No network
        }
        return "02:00:00:00:00:00"
    }
}
