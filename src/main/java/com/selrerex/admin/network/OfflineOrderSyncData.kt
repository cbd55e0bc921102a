/*
 * Serializable record holding an integer offline id, order items, a nullable table identifier and
 * an order type.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

/**
 * The snake_case property names become the serialized keys unchanged, because no SerialName
 * renames them.
 */
@Serializable
data class OfflineOrderSyncData(
    val offline_id: Int,
    val items: List<CounterOrderItemRequest>,
    val table_identifier: String?,
    val order_type: String
)
