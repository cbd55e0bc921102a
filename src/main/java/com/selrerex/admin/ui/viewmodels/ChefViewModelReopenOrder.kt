package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.viewModelScope
import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderStatus
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun ChefViewModel.reopenOrder(order: Order) {
    viewModelScope.launch {
        // Optimistic local state: unpaid and Pending with id -1, shown before the server confirms.
        val localUpdatedOrder = order.copy(
            isPaid = false,
            status = OrderStatus(id = -1, name = "Pending", orderType = order.orderType)
        )
        orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)
        try {
            apiClient.reopenOrder(order.id)
            // Short pause before refreshing; on failure the optimistic Pending copy stays until
            // the next refresh.
            delay(500)
            refreshOrders()
        } catch (e: Exception) {
            _uiState.update { it.copy(errorMessage = "Unable to reopen order right now.") }
        }
    }
}
