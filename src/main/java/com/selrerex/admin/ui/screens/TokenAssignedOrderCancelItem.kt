/*
 * Turns a per-item callback into cancelOrderItem calls, each pairing the given item with the order
 * fixed at construction and passing the whole item rather than its id.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.ChefViewModel

class TokenAssignedOrderCancelItem(
    private val viewModel: ChefViewModel,
    private val order: com.selrerex.admin.network.Order,
) : (com.selrerex.admin.network.OrderItem) -> Unit {
    override operator fun invoke(item: com.selrerex.admin.network.OrderItem) {
        viewModel.cancelOrderItem(order, item)
    }
}
