package com.draradex.bbox

import android.app.Application
import android.net.Uri
import com.draradex.bbox.data.api.RetrofitClient

class BBoxApp : Application() {
    val sessionManager: SessionManager by lazy { SessionManager(this) }
    val remoteConfig: RemoteConfig by lazy { RemoteConfig(sessionManager) }
}

class RemoteConfig(private val sessionManager: SessionManager) {

    // The logged-in user's M3U playlist on the panel; empty when nobody is logged in
    fun getPlaylistUrl(): String {
        val username = sessionManager.getUsername() ?: return ""
        val password = sessionManager.getPassword() ?: return ""
        return "${RetrofitClient.BASE_URL}get.php?username=${Uri.encode(username)}&password=${Uri.encode(password)}"
    }
}
