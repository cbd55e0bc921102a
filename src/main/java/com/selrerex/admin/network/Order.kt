package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An order as the backend and the socket send it. totalAmount stays a numeric string such as
 * "120.00"; createdAt is ISO-8601.
 */
@Serializable
data class Order(
    val id: String,
    @SerialName("token_number") val tokenNumber: Int? = null,
    @SerialName("is_paid") val isPaid: Boolean = false,
    @SerialName("is_completed") val isCompleted: Boolean = false,
    @SerialName("current_status") val currentStatus: OrderStatus? = null,
    @SerialName("order_type") val orderType: String = "Counter",
    @SerialName("table_identifier") val tableIdentifier: String? = null,
    @SerialName("total_amount") val totalAmount: String? = null,
    @SerialName("created_at") val createdAt: String = "",
    val items: List<OrderItem> = emptyList()
)
