/*
 * Holds the counter screen state: the carts, starting with one, which cart is active, and the
 * placing and printing flags.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order

data class CounterUiState(
    val carts: List<CartState> = listOf(CartState(1)),
    val activeCartId: Int = 1,
    val isPlacingOrder: Boolean = false,
    val lastPrintedOrder: Order? = null,
    val showPrinterDialog: Boolean = false
)
