package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.selrerex.admin.network.Order
import com.selrerex.admin.ui.viewmodels.ChefUiState
import com.selrerex.admin.ui.viewmodels.ChefViewModel

// Grid cell content: renders the order at the given index as an OrderCard.
private class OrderItemContent(
    private val items: List<Order>,
    private val uiState: ChefUiState,
    private val viewModel: ChefViewModel,
) {
    /**
     * Renders the order at index; the index must be within items or the lookup throws.
     */
    @Composable
    fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val order = items[index]
        val userRole = uiState.userRole
        // Highlighting follows membership of the order's id in the current state's highlighted
        // set.
        val isHighlighted = uiState.highlightedOrderIds.contains(order.id)
        // Each callback captures this cell's order, so actions always target the order shown.
        OrderCard(
            order = order,
            userRole = userRole,
            isHighlighted = isHighlighted,
            onAccept = { viewModel.acceptOrder(order) },
            onReady = { viewModel.markReady(order) },
            onComplete = { first, second -> viewModel.completeOrder(order, first, second) },
            onMarkArrived = { viewModel.markArrived(order) },
            onMarkAwayFromTable = { viewModel.markAwayFromTable(order) },
            onCancel = { viewModel.cancelOrder(order) },
        )
    }
}
