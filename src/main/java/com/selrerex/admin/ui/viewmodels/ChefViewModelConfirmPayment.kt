package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

suspend fun ChefViewModel.confirmPayment(order: Order) {
    val paidStatus = OrderStatus(-1, "Paid", order.orderType)

    // A paid order also counts as completed and leaves the active order view at once.
    val localUpdatedOrder = order.copy(isPaid = true, status = paidStatus, isCompleted = true)
    orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)

    _uiState.update { state ->
        val updatedTableOrders = state.tableOrders.filterNot { it.tableIdentifier == order.tableIdentifier }
        state.copy(tableOrders = updatedTableOrders)
    }

    try {
        apiClient.confirmPaymentStaff(order.id)
        delay(500)
        refreshOrders()
    } catch (e: Exception) {
        _uiState.update { it.copy(error = getUserFriendlyErrorMessage(e)) }
    }
}
