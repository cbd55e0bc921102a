package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderStatus

/**
 * The order and all its items become Ready locally first; the server is then told over the
 * websocket rather than through apiClient.
 */
suspend fun ChefViewModel.markOrderAsReady(order: Order) {
    val readyStatus = OrderStatus(-1, "Ready", order.orderType)
    val updatedItems = order.items.map {
        it.copy(status = readyStatus, isTranslated = true)
    }

    val localUpdatedOrder = order.copy(status = readyStatus, isCompleted = true, items = updatedItems)
    orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)

    webSocketClient.markOrderAsReady(order.id)
}
