package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.selrerex.admin.network.Order
import com.selrerex.admin.ui.viewmodels.ChefUiState
import com.selrerex.admin.ui.viewmodels.ChefViewModel

class DesktopOrdersItemContent(
  private val items: List<Order>,
  private val uiState: ChefUiState,
  private val viewModel: ChefViewModel,
) {
  // Renders one order card per grid cell in the desktop orders grid.
  @Composable
  operator fun invoke(scope: LazyGridItemScope, index: Int): Unit {
    // Throws IndexOutOfBoundsException unless index is below items.size, so the grid's item count
    // must come from this same list.
    val order = items[index]
    // Highlighting checks the order's id against highlightedOrderIds; every callback is bound to
    // this order.
    OrderCard(
        order = order,
        userRole = uiState.userRole,
        isHighlighted = order.id in uiState.highlightedOrderIds,
        onStatusUpdate = DesktopOrderAction1(viewModel, order),
        onReopenOrder = DesktopOrderAction2(viewModel, order),
        onMarkOrderServed = DesktopOrderAction3(viewModel, order),
        onEditOrder = DesktopOrderAction4(viewModel, order),
        onCancelOrder = DesktopOrderAction5(viewModel, order),
        onCancelItem = { item -> viewModel.cancelOrderItem(order, item) },
        onPrintOrder = { viewModel.printOrderReceipt(order) },
    )
  }
}
