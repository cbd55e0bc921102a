/*
 * Holds cart items, a total amount, a saving flag and an optional active order; the defaults give
 * an empty, idle state.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.data.local.db.entities.OrderWithItems

data class TableOrderUiState(
    val cartItems: List<CartItem> = emptyList(),
    val totalAmount: Double = 0.0,
    val isSaving: Boolean = false,
    val activeOrder: OrderWithItems? = null
)
