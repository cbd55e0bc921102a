/*
 * Response body carrying only one required message string.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class OtpResponse(
    val message: String
)
