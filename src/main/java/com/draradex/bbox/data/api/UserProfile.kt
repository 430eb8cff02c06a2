package com.draradex.bbox.data.api

/**
 * Account profile: PIN, an integer active flag, and expiry kept as a string.
 */
data class UserProfile(val pin: String, val is_active: Int, val expiry: String)
