/*
 * Request body pairing a phone number, serialized under the key phone_number, with an optional
 * context that defaults to null.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OtpRequest(
    @SerialName("phone_number") val phoneNumber: String,
    val context: String? = null
)
