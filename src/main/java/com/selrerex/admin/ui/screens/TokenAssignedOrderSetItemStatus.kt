/*
 * Adapts an (item, status) callback into ChefViewModel.setItemStatus for the order fixed at
 * construction, passing the item's id and the status unchanged.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.ChefViewModel

class TokenAssignedOrderSetItemStatus(
    private val viewModel: ChefViewModel,
    private val order: com.selrerex.admin.network.Order,
) : (com.selrerex.admin.network.OrderItem, String) -> Unit {
    override operator fun invoke(item: com.selrerex.admin.network.OrderItem, status: String) {
        viewModel.setItemStatus(order, item.id, status)
    }
}
