package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A dining table; uniqueIdentifier is the part of the guest URL that names the table, and guestPin
 * is the code guests enter while the table is occupied.
 */
@Serializable
data class Table(
    val id: String,
    val name: String,
    @SerialName("unique_identifier") val uniqueIdentifier: String,
    @SerialName("guest_pin") val guestPin: String? = null,
    @SerialName("is_occupied") val isOccupied: Boolean = false
)
