package com.draradex.bbox.data.api

/**
 * Request body for registering an account: username, email and password.
 */
data class RegisterRequest(val username: String, val email: String, val password: String)
