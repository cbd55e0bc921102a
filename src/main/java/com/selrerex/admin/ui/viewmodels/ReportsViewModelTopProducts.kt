package com.selrerex.admin.ui.viewmodels

import kotlinx.coroutines.flow.update

/**
 * Suspends until the collecting coroutine is cancelled, since collect on a flow only returns when
 * the flow completes; each emission replaces topProducts.
 */
suspend fun ReportsViewModel.loadTopProducts(startDate: String, endDate: String) {
    orderDao.getTopProductsByRevenue(restaurantId, startDate, endDate, 10).collect { top ->
        _uiState.update { it.copy(topProducts = top) }
    }
}
