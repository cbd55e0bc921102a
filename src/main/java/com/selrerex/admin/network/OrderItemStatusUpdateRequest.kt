package com.selrerex.admin.network

import kotlinx.serialization.Serializable

/**
 * Serialized as {"status": "<name>"}; "Ready" marks the item prepared.
 */
@Serializable
data class OrderItemStatusUpdateRequest(
    val status: String
)
