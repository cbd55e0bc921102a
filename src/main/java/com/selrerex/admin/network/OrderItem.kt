package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One line of an order; status is null until the kitchen sets one, and isPrepared is true once the
 * item is Ready.
 */
@Serializable
data class OrderItem(
    val id: Int,
    @SerialName("menu_item_id") val menuItemId: Int? = null,
    @SerialName("name_at_order") val nameAtOrder: String = "",
    val quantity: Int = 1,
    val status: OrderStatus? = null,
    @SerialName("price_at_order") val priceAtOrder: String? = null,
    @SerialName("is_prepared") val isPrepared: Boolean = false
)
