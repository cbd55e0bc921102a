package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderItem
import com.selrerex.admin.network.OrderStatus
import kotlinx.coroutines.flow.update

suspend fun ChefViewModel.cancelOrderItem(order: Order, itemToCancel: OrderItem) {
    try {
        val cancelledStatus = OrderStatus(-1, "Cancelled", order.orderType)
        // Only the item whose id matches is marked cancelled; the order's own status is left as it
        // was.
        val updatedItems = order.items.map {
            if (it.id == itemToCancel.id) {
                it.copy(status = cancelledStatus)
            } else {
                it
            }
        }

        val updatedOrder = order.copy(items = updatedItems)

        // The local update comes before the server call, so a failure needs the refresh below to
        // restore the server's state.
        orderRepository.handleRealTimeOrderUpdate(updatedOrder)
        apiClient.cancelOrderItem(itemToCancel.id)
    } catch (e: Exception) {
        _uiState.update { it.copy(error = getUserFriendlyErrorMessage(e)) }
        refreshOrders()
    }
}
