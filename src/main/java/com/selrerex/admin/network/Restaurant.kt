/*
 * Holds one restaurant record that kotlinx.serialization converts to and from JSON, mapping
 * snake_case keys onto camelCase properties.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Restaurant(
    val id: String,
    val name: String,
    val address: String?,
    @SerialName("phone_number") val phoneNumber: String?,
    @SerialName("currency_code") val currencyCode: String,
    @SerialName("is_active") val isActive: Boolean,
    @SerialName("is_open") val isOpen: Boolean,
    @SerialName("owner_phone_number") val ownerPhoneNumber: String?,
    val pincode: String?,
    val gstin: String?,
    @SerialName("fssai_number") val fssaiNumber: String?
)
