/*
 * Serializable message: a type string plus an optional Order and table_name, null when absent.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
internal data class WebSocketMessage(
    val type: String,
    val order: Order? = null,
    val table_name: String? = null
)
