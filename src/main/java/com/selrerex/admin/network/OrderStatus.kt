/*
 * Serializable status record whose orderType property is read from and written to the serialized
 * key order_type.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderStatus(
    val id: Int,
    val name: String,
    @SerialName("order_type")
    val orderType: String,
)
