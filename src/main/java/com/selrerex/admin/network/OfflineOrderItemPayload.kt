/*
 * Serializable order line that pairs a quantity with a menu item id, which may be null and is
 * keyed menu_item_id.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OfflineOrderItemPayload(
    @SerialName("menu_item_id") val menu_item_id: Int?,
    val quantity: Int
)
