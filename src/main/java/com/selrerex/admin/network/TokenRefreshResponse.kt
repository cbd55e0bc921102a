/*
 * Decodes a token refresh reply into a required access token and a refresh token that may come
 * back null.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class TokenRefreshResponse(
    // Also accepts the access_token / refresh_token keys.
    @SerialName("access") @JsonNames("access_token") val access: String,
    @SerialName("refresh") @JsonNames("refresh_token") val refresh: String?,
)
