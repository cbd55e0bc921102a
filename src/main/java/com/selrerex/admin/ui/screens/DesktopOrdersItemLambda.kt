package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selrerex.admin.network.Order
import com.selrerex.admin.ui.viewmodels.ChefUiState
import com.selrerex.admin.ui.viewmodels.ChefViewModel

/**
 * Body of a desktop orders grid cell: renders the order at [index] as an
 * [OrderCard] with callbacks remembered per view model and order.
 */
private class DesktopOrdersItemLambda(
    private val items: List<Order>,
    private val uiState: ChefUiState,
    private val viewModel: ChefViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid must be built from this same list, or the index may not match.
        val order = items[index]
        // The role comes from the uiState captured at construction, so a new state needs a new
        // instance.
        val role = uiState.userRole
        // Callbacks are remembered per viewModel and order, so they are rebuilt when either
        // changes and never act on a stale order id.
        OrderCard(
            order = order,
            userRole = role,
            onUpdateStatus = remember(viewModel, order) {
                { status: String, note: String? -> viewModel.updateOrderStatus(order.id, status, note) }
            },
            onStartPreparing = remember(viewModel, order) {
                { viewModel.updateOrderStatus(order.id, "preparing") }
            },
            onMarkReady = remember(viewModel, order) {
                { viewModel.updateOrderStatus(order.id, "ready") }
            },
            onMarkDelivered = remember(viewModel, order) {
                { viewModel.updateOrderStatus(order.id, "delivered") }
            },
        )
    }
}
