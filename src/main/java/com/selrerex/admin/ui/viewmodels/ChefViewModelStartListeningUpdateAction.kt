package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.SocketUpdate

internal class ChefViewModelStartListeningUpdateAction(
    private val viewModel: ChefViewModel,
    private val update: SocketUpdate
) {
    suspend fun run() {
        // The cast throws ClassCastException for any SocketUpdate that is not an Order, so callers
        // must pass only order updates.
        viewModel.orderRepository.handleRealTimeOrderUpdate((update as SocketUpdate.Order).order)
    }
}
