/*
 * Request body for creating a restaurant; only name and pincode cannot be null.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys match property names, except fssaiNumber, written as fssai_number.
 */
@Serializable
data class CreateRestaurantRequest(
    val name: String,
    val address: String?,
    val phone_number: String?,
    val pincode: String,
    val gstin: String?,
    @SerialName("fssai_number") val fssaiNumber: String?,
)
