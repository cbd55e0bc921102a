package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * The order is shown as cancelled locally before the server call, and a failure sets an error but
 * does not roll this back.
 */
suspend fun ChefViewModel.cancelOrder(order: Order) {
    val localUpdatedOrder = order.copy(status = OrderStatus(-1, "Cancelled", order.orderType), isCompleted = true)
    orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)

    try {
        apiClient.cancelOrder(order.id)
        // Waits half a second before refreshing, so the reload can pick up the server's
        // cancellation.
        delay(500)
        refreshOrders()
    } catch (e: Exception) {
        _uiState.update { it.copy(error = "Unable to cancel order right now.") }
    }
}
