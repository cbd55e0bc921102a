/*
 * Holds a required access token plus an optional refresh token and role from authentication.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding also accepts the JsonNames keys as alternatives, and a missing refresh token or role
 * becomes null.
 */
@Serializable
data class AuthResponse(
    @SerialName("access")
    @JsonNames("access_token", "token")
    val accessToken: String,
    @SerialName("refresh")
    @JsonNames("refresh_token")
    val refreshToken: String? = null,
    @SerialName("role")
    @JsonNames("user_role")
    val userRole: String? = null
)
