/*
 * Serializable user profile holding a phone number, an optional name and role flags, with
 * snake_case JSON keys mapped through @SerialName.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent name or role keys take the defaults, and is_owner is the only role flag that also accepts
 * an explicit JSON null.
 */
@Serializable
data class UserProfile(
    val id: Int,
    @SerialName("phone_number") val phoneNumber: String,
    val name: String? = null,
    @SerialName("is_owner") val isOwner: Boolean? = false,
    @SerialName("is_chef") val isChef: Boolean = false,
    @SerialName("is_staff") val isStaff: Boolean = false
)
