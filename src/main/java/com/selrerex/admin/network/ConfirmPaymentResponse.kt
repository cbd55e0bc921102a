/*
 * Models the JSON reply to a payment confirmation.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The order is kept as a raw, unparsed JsonElement and defaults to null when the key is absent.
 */
@Serializable
data class ConfirmPaymentResponse(
    val message: String,
    val token: Int?,
    @SerialName("new_pin") val newPin: String?,
    val order: JsonElement? = null
)
