package com.selrerex.admin.ui.viewmodels

internal class ChefViewModelStartListeningRefreshAction(
    private val viewModel: ChefViewModel
) {
    /**
     * Forces a manual refresh of orders through the repository, with no local state change first.
     */
    suspend fun run() {
        viewModel.orderRepository.refreshOrders(isManual = true)
    }
}
