/*
 * Holds an order recorded offline, with its line items, for kotlinx.serialization; by default the
 * snake_case property names become the encoded keys.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

/**
 * The total amount is kept as a string, and the token number and table identifier may be null.
 */
@Serializable
data class OfflineOrderPayload(
    val local_id: String,
    val token_number: Int?,
    val total_amount: String,
    val is_paid: Boolean,
    val order_type: String,
    val table_identifier: String?,
    val created_at: String,
    val items: List<OfflineOrderItemPayload>
)
