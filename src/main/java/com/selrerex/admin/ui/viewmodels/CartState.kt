/*
 * Immutable cart snapshot; total is stored, not computed from items.
 */
package com.selrerex.admin.ui.viewmodels

data class CartState(
    val id: Int,
    val items: List<CartItem> = emptyList(),
    val total: Double = 0.0
)
