package com.selrerex.admin.network

import kotlinx.serialization.Serializable

/**
 * Property names are the JSON keys: the one-time code sent to the owner's phone guards the delete.
 */
@Serializable
data class DeleteUpiRequest(
    val otp_code: String,
    val phone_number: String
)
