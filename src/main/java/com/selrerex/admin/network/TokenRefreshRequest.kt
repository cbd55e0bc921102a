/*
 * JSON request body that sends the refresh token under the key refresh.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class TokenRefreshRequest(val refresh: String)
