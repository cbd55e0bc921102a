/*
 * Response body with a single required token string; decoding fails if it is absent.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class GenerateChefTokenResponse(
    val token: String
)
