/*
 * Serializable user record with a nullable name and a phone number read from the phone_number key.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChefUser(
    val name: String?,
    @SerialName("phone_number")
    val phoneNumber: String
)
