package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderStatus
import kotlinx.coroutines.flow.update

/**
 * Marks one item of an order with a new status, saving the change locally before the server call
 * so the screen updates at once.
 */
internal class ChefViewModelSetItemStatusAction(
    private val order: Order,
    private val viewModel: ChefViewModel,
    private val status: String,
    private val itemId: Int
) {
    suspend fun run() {
            try {
                // Optimistic Update for Item Status
                val updatedItems = order.items.map {
                    // Only the item whose id matches changes, and it counts as prepared only when
                    // the new status is exactly "Ready".
                    if (it.id == itemId) it.copy(
                        status = OrderStatus(-1, status, order.orderType),
                        isPrepared = status == "Ready"
                    ) else it
                }
                // Once every item is prepared, the whole order becomes completed and shows
                // "Ready"; an already completed order stays completed.
                val updatedOrder = order.copy(
                    items = updatedItems,
                    isCompleted = order.isCompleted || updatedItems.all { it.isPrepared },
                    currentStatus = if (updatedItems.all { it.isPrepared }) OrderStatus(-1, "Ready", order.orderType) else order.currentStatus
                )
                // Runs before the API call, so a failed request leaves a stale local copy until
                // the refresh in the catch block replaces it.
                viewModel.orderRepository.handleRealTimeOrderUpdate(updatedOrder) // Save locally

                viewModel.apiClient.updateItemStatus(itemId, mapOf("status" to status))
            } catch (e: Exception) {
                viewModel._uiState.update { it.copy(errorMessage = viewModel.getUserFriendlyErrorMessage(e)) }
                viewModel.refreshOrders() // Revert on failure
            }
    }
}
