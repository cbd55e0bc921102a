/*
 * Serializable order payload: item requests, plus an optional table identifier and an order type.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CounterOrderRequest(
    val items: List<CounterOrderItemRequest>,
    @SerialName("table_identifier") val tableIdentifier: String? = null,
    @SerialName("order_type") val orderType: String = "Counter"
)
