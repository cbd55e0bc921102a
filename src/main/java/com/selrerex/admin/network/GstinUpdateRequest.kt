/*
 * Request body with one nullable gstin string, serialized under its own property name.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class GstinUpdateRequest(
    val gstin: String?
)
