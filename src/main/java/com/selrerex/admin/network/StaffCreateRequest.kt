/*
 * Request body for creating staff; phoneNumber is serialized under the key phone_number.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StaffCreateRequest(
    val name: String,
    @SerialName("phone_number") val phoneNumber: String
)
