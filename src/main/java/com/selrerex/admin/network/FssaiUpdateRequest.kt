/*
 * Request body with one nullable string, serialized under the JSON key fssai_number.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FssaiUpdateRequest(
    @SerialName("fssai_number")
    val fssaiNumber: String?
)
