/*
 * Draws one cell of the orders grid: it looks up the order at the given index and passes it to
 * OrderCard with the user role from the UI state, plus print and dismiss callbacks bound to that
 * order.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selrerex.admin.ui.viewmodels.ChefUiState
import com.selrerex.admin.ui.viewmodels.ChefViewModel

// One order card in the desktop orders grid.
class DesktopOrderGridItem(
    private val items: List<com.selrerex.admin.network.Order>,
    private val uiState: ChefUiState,
    private val viewModel: ChefViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val order = items[index]
        OrderCard(
            order = order,
            userRole = uiState.userRole,
            onPrintReceipt = remember(viewModel, order) { { viewModel.printOrderReceipt(order) } },
            onDismissHighlight = remember(viewModel, order) { { viewModel.dismissHighlight(order.id) } }
        )
    }
}
